package calvalia.widgets.droidpetwidgetlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import calvalia.widgets.droidpetwidgetlib.UpdateService;

import com.android.vending.billing.BillingStandIn;

import standin.RankingServer;
import standin.TwitterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start. Robolectric hosts the app but doesn't act as a phone by itself, so this class
 * does the phone's part: it installs the widget providers of the manifest, adds the widgets as a
 * launcher does, delivers what the app starts (services, activities, pending intents, broadcasts)
 * and forwards the taps of -Dtaps to the screen in front, printing that screen after each step.
 * It asserts nothing; tests use it as their host.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String[] SIZES = { "normal", "big", "huge" };

	public final Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
	public final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	public final List<AppWidgetProviderInfo> providers = new ArrayList<>();
	/** The widget id of each size, 0 while that widget isn't on the home screen. */
	public final int[] widgetIds = new int[3];
	/** The screens on top of the home screen, the front one last. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	/** Implicit intents that left the app (a browser, the market, a share chooser...). */
	public final List<Intent> sentOut = new ArrayList<>();
	public int frontWidget;
	public boolean homeInFront = true;

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<Activity, Object[]> callers = new HashMap<>();
	private final Map<Activity, Map<String, ActivityController<? extends Activity>>> tabChildren = new HashMap<>();
	private final ShadowApplication system = shadowOf(app);
	private int nextWidgetId = 1;
	private int nextStartId = 1;
	private int toastsSeen;
	private int notificationsSeen;
	private int broadcastsSeen;
	private int tweetsSeen;
	private NetworkInfo network;
	/** Robolectric registers the manifest's receivers at the app's start; they outlive a restart. */
	private final List<BroadcastReceiver> manifestReceivers = new ArrayList<>();
	/** The screens opened from the home screen: when they close, the home screen is in front again. */
	private final List<Activity> openedFromHome = new ArrayList<>();

	@Test
	public void start() throws Exception {
		boot();
		widget(1);
		print("start");
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (!tap.trim().isEmpty()) {
				tap(tap.trim());
				print(tap.trim());
			}
		}
	}

	/** The ranking server's and the Twitter service's stand-ins on localhost, started once. */
	public static RankingServer ranking;
	public static TwitterServer twitter;

	/**
	 * Starts the stand-ins of the ranking server and of Twitter and points the app at them, makes
	 * the billing stand-in
	 * the store's billing service, and installs the app's widget providers from the manifest, as
	 * the phone does at install.
	 */
	public void boot() throws Exception {
		newProcess();
		if (ranking == null) {
			ranking = new RankingServer();
			System.setProperty("ranking.server.url", ranking.start());
			twitter = new TwitterServer();
			twitter.start();
			for (Map.Entry<String, String> url : twitter.urls().entrySet()) {
				System.setProperty(url.getKey(), url.getValue());
			}
		}
		tweetsSeen = twitter.tweets().size();
		ranking.reachable = true;
		for (ShadowApplication.Wrapper receiver : system.getRegisteredReceivers()) {
			manifestReceivers.add(receiver.broadcastReceiver);
		}
		network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Background work runs as soon as it is asked for, so each step's answers arrive within it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The phone keeps the last connectivity change sticky; a receiver of it hears it at once.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		system.setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", BillingStandIn.class.getName()), new BillingStandIn(app));
		PackageManager pm = app.getPackageManager();
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
		for (ActivityInfo receiver : info.receivers) {
			ComponentName name = new ComponentName(app.getPackageName(), receiver.name);
			ActivityInfo withMeta = pm.getReceiverInfo(name, PackageManager.GET_META_DATA);
			if (withMeta.metaData == null || !withMeta.metaData.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
				continue;
			}
			XmlResourceParser xml = app.getResources().getXml(withMeta.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
			while (xml.next() != XmlPullParser.START_TAG) {
			}
			AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
			provider.provider = name;
			provider.initialLayout = xml.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0);
			String configure = xml.getAttributeValue(ANDROID_NS, "configure");
			if (configure != null) {
				provider.configure = new ComponentName(app.getPackageName(), configure);
			}
			shadowOf(manager).addInstalledProvider(provider);
			providers.add(provider);
		}
	}

	/** A new process: the service's static pets and loop flag start empty. */
	private static void newProcess() {
		UpdateService.petsHashMap.clear();
		UpdateService.resumedHashMap.clear();
		UpdateService.isLooping = false;
	}

	/**
	 * The phone restarts: the process's static state, its pending work, receivers, services and
	 * screens are gone and the preferences stay; then, as after a boot, each provider gets
	 * APPWIDGET_UPDATE with the ids of its widgets.
	 */
	public void restart() throws Exception {
		newProcess();
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		for (ShadowApplication.Wrapper receiver : system.getRegisteredReceivers()) {
			if (!manifestReceivers.contains(receiver.broadcastReceiver)) {
				app.unregisterReceiver(receiver.broadcastReceiver);
			}
		}
		services.clear();
		screens.clear();
		callers.clear();
		tabChildren.clear();
		openedFromHome.clear();
		ShadowDialog.reset();
		homeInFront = true;
		for (int i = 0; i < providers.size(); i++) {
			if (widgetIds[i] != 0) {
				broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, providers.get(i), new int[] { widgetIds[i] });
			}
		}
	}

	/** The phone loses or regains its network, and broadcasts the change; offline, the ranking server can't be reached. */
	public void network(boolean on) {
		ranking.reachable = on;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? network : null);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
	}

	/** Puts widget n (1 normal, 2 big, 3 huge) in front, adding it first when it isn't there. */
	public void widget(int n) throws Exception {
		int index = n - 1;
		frontWidget = index;
		homeInFront = true;
		if (widgetIds[index] != 0) {
			return;
		}
		final AppWidgetProviderInfo provider = providers.get(index);
		final int id = nextWidgetId++;
		shadowOf(manager).bindAppWidgetId(id, provider.provider);
		widgetIds[index] = id;
		broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider, null);
		if (provider.configure == null) {
			broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, provider, new int[] { id });
			pump();
			return;
		}
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(provider.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		launch(configure, new Result() {
			public void deliver(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					removeWidget(index);
				}
			}
		});
		pump();
	}

	/** Removes a widget from the home screen, as a launcher does when its configuration is cancelled or the user drags it off. */
	public void removeWidget(int index) {
		int id = widgetIds[index];
		Map<Integer, ?> infos = ReflectionHelpers.getField(shadowOf(manager), "widgetInfos");
		infos.remove(id);
		widgetIds[index] = 0;
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, providers.get(index), new int[] { id });
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, providers.get(index), null);
	}

	private void broadcast(String action, AppWidgetProviderInfo provider, int[] ids) {
		Intent intent = new Intent(action).setComponent(provider.provider);
		if (ids != null) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		}
		if (ids != null && ids.length == 1) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
		}
		app.sendBroadcast(intent);
	}

	/** One tap of -Dtaps, then whatever it started is delivered. */
	public void tap(String tap) throws Exception {
		if (tap.equals("back")) {
			back();
		} else if (tap.startsWith("wait ")) {
			waitSeconds(Double.parseDouble(tap.substring(5).trim()));
		} else if (tap.startsWith("remove ")) {
			frontWidget = Integer.parseInt(tap.substring(7).trim()) - 1;
			homeInFront = true;
			removeWidget(frontWidget);
		} else if (tap.equals("restart")) {
			restart();
		} else if (tap.startsWith("network ")) {
			network(tap.endsWith("on"));
		} else if (tap.startsWith("widget ")) {
			widget(Integer.parseInt(tap.substring(7).trim()));
		} else if (tap.startsWith("tab ")) {
			((TabActivity) front()).getTabHost().setCurrentTab(Integer.parseInt(tap.substring(4).trim()) - 1);
		} else if (tap.startsWith("open ")) {
			open(tap.substring(5).trim());
		} else if (tap.contains("=")) {
			TextView field = (TextView) find(tap.substring(0, tap.indexOf('=')));
			field.setText(tap.substring(tap.indexOf('=') + 1));
			field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else {
			find(tap).performClick();
		}
		pump();
	}

	/** S seconds pass, on the app's clock and on the wall clock that Calendar reads. */
	public void waitSeconds(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			long step = Math.min(100, end - System.currentTimeMillis());
			Thread.sleep(Math.max(step, 0));
			ShadowLooper.idleMainLooper(Math.max(step, 1), java.util.concurrent.TimeUnit.MILLISECONDS);
			pump();
		}
	}

	private void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
			return;
		}
		Activity front = front();
		if (front == null) {
			return;
		}
		Activity content = content();
		content.onBackPressed();
		if (content != front && content.isFinishing()) {
			// A tab's activity that finishes ends its tab screen, as Activity.finishFromChild does.
			front.finishFromChild(content);
		}
	}

	/** Starts the app's activity or service of that simple name with the front widget's id. */
	private void open(String name) throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[frontWidget]);
		for (ActivityInfo activity : info.activities) {
			if (activity.name.endsWith("." + name)) {
				intent.setClassName(app, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(intent);
				return;
			}
		}
		for (android.content.pm.ServiceInfo service : info.services) {
			if (service.name.endsWith("." + name)) {
				app.startService(intent.setClassName(app, service.name));
				return;
			}
		}
		throw new IllegalArgumentException("no activity or service " + name);
	}

	/** The activity in front, or null when the home screen is. */
	public Activity front() {
		return homeInFront || screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/**
	 * The activity whose views are in front: the front activity, or for a tab screen the activity
	 * of its current tab.
	 */
	public Activity content() {
		Activity front = front();
		return front instanceof TabActivity ? tabContent((TabActivity) front) : front;
	}

	/**
	 * The activity of a tab screen's current tab. Robolectric's TabHost only records the tabs, so
	 * the host starts each tab's activity as the screen's child, as LocalActivityManager does.
	 */
	private Activity tabContent(TabActivity tabs) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		if (spec == null) {
			return tabs;
		}
		Map<String, ActivityController<? extends Activity>> children = tabChildren.get(tabs);
		if (children == null) {
			children = new HashMap<>();
			tabChildren.put(tabs, children);
		}
		ActivityController<? extends Activity> child = children.get(spec.getTag());
		for (ActivityController<? extends Activity> other : children.values()) {
			if (other != child && other.get().isResumed()) {
				other.pause();
			}
		}
		if (child == null) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				child = Robolectric.buildActivity(type, intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			ReflectionHelpers.setField(Activity.class, child.get(), "mParent", tabs);
			shadowOf(child.get()).setParent(tabs);
			children.put(spec.getTag(), child);
			child.setup();
		} else if (!child.get().isResumed() && tabs.isResumed()) {
			child.resume();
		}
		return child.get();
	}

	/** The view trees in front: a showing dialog, the front screen (and its tab), or the front widget. */
	public List<View> frontViews() {
		List<View> views = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && !homeInFront) {
			views.add(dialog.getWindow().getDecorView());
		} else if (front() != null) {
			if (content() != front()) {
				views.add(content().getWindow().getDecorView());
			}
			views.add(front().getWindow().getDecorView());
		} else if (widgetIds[frontWidget] != 0) {
			views.add(shadowOf(manager).getViewFor(widgetIds[frontWidget]));
		}
		return views;
	}

	/** The view with that id name in front; ID#N is the N-th such view (list rows). */
	public View find(String tap) {
		String name = tap;
		int nth = 1;
		if (tap.contains("#")) {
			name = tap.substring(0, tap.indexOf('#'));
			nth = Integer.parseInt(tap.substring(tap.indexOf('#') + 1));
		}
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		List<View> found = new ArrayList<>();
		for (View view : frontViews()) {
			collect(view, id, found);
		}
		if (found.size() < nth) {
			throw new IllegalStateException("no view " + tap + " in front");
		}
		return found.get(nth - 1);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	/** Delivers what the app has started until nothing more is pending, as Android would. */
	public void pump() throws Exception {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			boolean busy = false;
			Intent intent;
			while ((intent = system.getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = system.getNextStoppedService()) != null) {
				ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
				if (stopped != null) {
					stopped.destroy();
				}
			}
			while ((intent = system.getNextStartedActivity()) != null) {
				startActivity(intent);
				busy = true;
			}
			busy |= closeFinished();
			if (content() != front()) {
				ShadowLooper.idleMainLooper();
			}
			if (!busy) {
				break;
			}
		}
	}

	private void startService(Intent intent) throws Exception {
		if (!isOurs(intent)) {
			sentOut.add(intent);
			return;
		}
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
			controller = Robolectric.buildService(type, intent).create();
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, nextStartId++);
		Service service = controller.get();
		if (service instanceof IntentService) {
			Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
			shadowOf(worker).idle();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The running instance of one of the app's services, or null. */
	public Service service(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : controller.get();
	}

	private boolean isOurs(Intent intent) {
		return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
	}

	private void startActivity(Intent intent) throws Exception {
		if (!isOurs(intent) || app.getPackageManager().resolveActivity(intent, 0) == null) {
			sentOut.add(intent);
			if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && "127.0.0.1".equals(intent.getData().getHost())) {
				browse(intent.getData());
			}
			return;
		}
		Activity caller = front();
		int requestCode = -1;
		ShadowActivity.IntentForResult forResult = system.peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent == intent) {
			system.getNextStartedActivityForResult();
			requestCode = forResult.requestCode;
		}
		if (caller != null && shadowOf(caller).getLastIntentSenderRequest() != null) {
			ShadowActivity.IntentSenderRequest sender = shadowOf(caller).getLastIntentSenderRequest();
			requestCode = sender.requestCode;
			ReflectionHelpers.setField(shadowOf(caller), "lastIntentSenderRequest", null);
		}
		if (requestCode < 0 || caller == null) {
			launch(intent, null);
			return;
		}
		final Activity target = caller;
		final int code = requestCode;
		launch(intent, new Result() {
			public void deliver(int resultCode, Intent data) throws Exception {
				Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onResult.setAccessible(true);
				onResult.invoke(target, code, resultCode, data);
			}
		});
	}

	/**
	 * The phone's browser, for pages of the stand-ins on this machine: a page that redirects to a
	 * link the app handles opens the app with it.
	 */
	private void browse(Uri page) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
		connection.setInstanceFollowRedirects(false);
		String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
		connection.disconnect();
		if (location == null) {
			return;
		}
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
		if (handler != null && handler.activityInfo.packageName.equals(app.getPackageName())) {
			app.startActivity(link.setClassName(app, handler.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	private void launch(Intent intent, Result result) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = screens.size() - 1; i >= 0; i--) {
				if (screens.get(i).get().getClass() == type) {
					// A single-task screen already running comes to the front with the new intent.
					for (int j = i + 1; j < screens.size(); j++) {
						screens.get(j).get().finish();
					}
					homeInFront = false;
					screens.get(i).newIntent(intent);
					return;
				}
			}
		}
		Activity covered = homeInFront || screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
		boolean fromHome = homeInFront;
		if (covered != null) {
			screens.get(screens.size() - 1).pause().stop();
		}
		homeInFront = false;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		screens.add(controller);
		if (fromHome) {
			openedFromHome.add(controller.get());
		}
		if (result != null) {
			callers.put(controller.get(), new Object[] { result });
		}
		controller.setup();
	}

	/** Closes the finished screens, hands their results back and brings back the one below. */
	private boolean closeFinished() throws Exception {
		boolean closed = false;
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = screens.get(i);
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean wasFront = i == screens.size() - 1;
			screens.remove(i);
			controller.pause().stop().destroy();
			Map<String, ActivityController<? extends Activity>> children = tabChildren.remove(activity);
			if (children != null) {
				for (ActivityController<? extends Activity> child : children.values()) {
					if (child.get().isResumed()) {
						child.pause();
					}
					child.stop().destroy();
				}
			}
			Object[] caller = callers.remove(activity);
			if (caller != null) {
				((Result) caller[0]).deliver(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			boolean fromHome = openedFromHome.remove(activity);
			if (wasFront && fromHome) {
				homeInFront = true;
			} else if (wasFront && !screens.isEmpty() && !homeInFront) {
				screens.get(screens.size() - 1).restart().start().resume();
			}
			closed = true;
		}
		if (screens.isEmpty()) {
			homeInFront = true;
		}
		return closed;
	}

	/** Prints what is on the front screen, and what the app showed or sent out since the last print. */
	public String print(String step) {
		StringBuilder out = new StringBuilder("== " + step + " ==\n");
		Activity front = front();
		if (front == null) {
			out.append("widget ").append(frontWidget + 1).append(" (").append(SIZES[frontWidget]).append(")");
			out.append(widgetIds[frontWidget] == 0 ? " not on the home screen" : " #" + widgetIds[frontWidget]).append('\n');
		} else {
			out.append("screen ").append(front.getClass().getSimpleName());
			if (content() != front) {
				out.append(" tab ").append(((TabActivity) front).getTabHost().getCurrentTab() + 1).append(' ')
						.append(content().getClass().getSimpleName());
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				out.append(" with a dialog");
			}
			out.append('\n');
		}
		List<String> texts = new ArrayList<>();
		List<String> images = new ArrayList<>();
		for (View view : frontViews()) {
			describe(view, texts, images);
		}
		out.append("  texts: ").append(texts).append('\n');
		out.append("  images: ").append(images).append('\n');
		List<Toast> toasts = system.getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.append("  toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
		}
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			out.append("  notification: ").append(notifications.get(notificationsSeen).tickerText).append('\n');
		}
		for (Intent intent : sentOut) {
			out.append("  sent out: ").append(intent).append(intent.getExtras() == null ? "" : " " + intent.getExtras()).append('\n');
		}
		sentOut.clear();
		List<String> tweets = twitter.tweets();
		for (; tweetsSeen < tweets.size(); tweetsSeen++) {
			out.append("  tweet: ").append(tweets.get(tweetsSeen)).append('\n');
		}
		List<Intent> broadcasts = system.getBroadcastIntents();
		for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
			if (!isOurs(broadcasts.get(broadcastsSeen))) {
				out.append("  broadcast: ").append(broadcasts.get(broadcastsSeen)).append('\n');
			}
		}
		System.out.print(out);
		return out.toString();
	}

	private void describe(View view, List<String> texts, List<String> images) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			texts.add(mark + ((TextView) view).getText());
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			images.add(imageName((ImageView) view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), texts, images);
			}
		}
	}

	/** The resource name of an image, or "picture" for one drawn from an SVG. */
	public String imageName(ImageView view) {
		Drawable drawable = view.getDrawable();
		int id = shadowOf(drawable).getCreatedFromResId();
		if (id <= 0) {
			id = ReflectionHelpers.getField(view, "mResource");
		}
		return id > 0 ? app.getResources().getResourceEntryName(id) : "picture";
	}

	private interface Result {
		void deliver(int resultCode, Intent data) throws Exception;
	}
}
