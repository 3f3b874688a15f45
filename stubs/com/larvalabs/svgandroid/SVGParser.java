package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * Stand-in for svg-android's SVGParser (that library is not served): reads a raw SVG resource,
 * optionally swaps one colour for another, and hands the text to the served androidsvg parser.
 */
public class SVGParser {

	public static SVG getSVGFromResource(Resources resources, int resId) {
		return parse(read(resources, resId));
	}

	/** Every fill or stroke of searchColor (alpha ignored) is drawn in replaceColor instead. */
	public static SVG getSVGFromResource(Resources resources, int resId, int searchColor, int replaceColor) {
		String search = hex(searchColor);
		String text = read(resources, resId).replaceAll("(?i)" + search, hex(replaceColor));
		return parse(text);
	}

	private static String hex(int color) {
		return String.format(Locale.US, "#%06x", color & 0xFFFFFF);
	}

	private static String read(Resources resources, int resId) {
		InputStream in = resources.openRawResource(resId);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static SVG parse(String text) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromString(text));
		} catch (SVGParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
