package com.larvalabs.svgandroid;

import android.graphics.drawable.PictureDrawable;

/**
 * Stand-in for svg-android's SVG (that library is not served): wraps a document parsed by the
 * served com.caverock androidsvg library.
 */
public class SVG {

	private final com.caverock.androidsvg.SVG document;

	SVG(com.caverock.androidsvg.SVG document) {
		this.document = document;
	}

	public PictureDrawable createPictureDrawable() {
		return new PictureDrawable(document.renderToPicture());
	}
}
