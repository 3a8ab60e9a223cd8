/*
 * Keeps ad settings in the "xpoem" SharedPreferences file, parses them from a JSON document keyed
 * by language code, and downloads them on background AsyncTasks. A caller first runs fetchVersion;
 * its VersionCallback compares the remote number with the cached one and may call fetchConfig,
 * whose task parses the response, hands the result to a ConfigCallback and saves it with
 * saveConfig. Each download falls back to a second URL when the first request returns nothing. The
 * manager is a lazily created singleton, and its two task fields let a new call reuse a fetch
 * already in progress instead of starting another.
 */
package com.xk.android.app.adscfg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.xk.android.base.ac.AppHelper;
import com.xk.android.sdk.json.NetworkClient;

public class AdsConfigManager
{
	/**
	 * Set by fetchConfig and cleared by the task's own onPostExecute, so null means no config
	 * download has been started or the last one has finished.
	 */
	private ConfigFetcher configFetcher;
	private VersionFetcher versionFetcher;

	/**
	 * Created on the first getInstance call and shared with the tasks, which call back into it for
	 * parsing, loading and saving.
	 */
	private static AdsConfigManager instance;

	public static AdsConfigManager getInstance()
	{
		if (instance == null)
		{
			instance = new AdsConfigManager();
		}
		return instance;
	}

	public boolean isRemoveAds(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				"xpoem", Context.MODE_PRIVATE);

		// Defaults to false when the key is absent, so ads show unless some other code has stored
		// true.
		return preferences.getBoolean("isRemoveAds", false);
	}

	public void saveConfig(Context context, AdsConfig config)
	{
		// A null config is ignored; otherwise every id goes under its own key and commit writes
		// them synchronously.
		if (config != null)
		{
			SharedPreferences preferences = context.getSharedPreferences(
					"xpoem", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preferences.edit();

			editor.putLong("a_version", config.getVersion());
			editor.putString("a_admob_b", config.getAdmobIds().getAdUnitId());
			editor.putString("a_admob_i", config.getAdmobIds().getInterstitialId());
			editor.putString("a_admob_ga", config.getAdmobIds().getGaId());
			editor.putString("a_fba_b", config.getFbIds().getBannerId());
			editor.putString("a_fba_i", config.getFbIds().getInterstitialId());

			editor.commit();
		}
	}

	public AdsConfig loadConfig(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(
				"xpoem", Context.MODE_PRIVATE);

		// -1 marks "never saved", and then null is returned. Missing id keys read as empty
		// strings, and the rebuilt config always has fetched set to false.
		long version = preferences.getLong("a_version", -1);

		AdsConfig config = null;

		if (version != -1)
		{
			AdmobConfig adc = new AdmobConfig(
					preferences.getString("a_admob_b", ""), preferences
							.getString("a_admob_i", ""), preferences.getString(
							"a_admob_ga", ""));
			FacebookConfig fb = new FacebookConfig(preferences.getString(
					"a_fba_b", ""), preferences.getString("a_fba_i", ""));
			config = new AdsConfig(version, adc, fb);
		}

		return config;
	}

	public AdsConfig parseConfig(String jsonString, String languageCode,
			long version) throws JSONException
	{
		AdsConfig config = null;

		JSONObject mainJson = new JSONObject(jsonString);
		// The top-level object is keyed by language code; with no entry for the language the
		// result is null. Inside, a missing "admob" or "fbAudience" section leaves that part null,
		// while a section lacking one of its keys makes getString throw JSONException.
		if (mainJson.has(languageCode))
		{
			JSONObject json = mainJson.getJSONObject(languageCode);

			AdmobConfig admobC = null;
			FacebookConfig fbC = null;

			if (json.has("admob"))
			{
				JSONObject ak = json.getJSONObject("admob");

				admobC = new AdmobConfig(ak.getString("adUnitId"),
						ak.getString("adInterstitialId"), ak.getString("GaID"));
			}
			if (json.has("fbAudience"))
			{
				JSONObject fb = json.getJSONObject("fbAudience");

				fbC = new FacebookConfig(fb.getString("PLACEMENT_ID"),
						fb.getString("PLACEMENT_INTERSTITIAL_ID"));
			}
			// The version comes from the caller, not from this JSON.
			config = new AdsConfig(version, admobC, fbC);
		}

		return config;
	}

	public long parseVersion(String jsonString, String languageCode)
			throws JSONException
	{
		// Example: {"en":{"version":7}} gives 7 for "en", and gives -1 for "fr" or when "version"
		// is missing.
		long version = -1;

		JSONObject mainJson = new JSONObject(jsonString);
		if (mainJson.has(languageCode))
		{
			JSONObject json = mainJson.getJSONObject(languageCode);
			if (json.has("version"))
			{
				version = json.getLong("version");
			}
		}
		return version;
	}

	public class ConfigFetcher extends
			AsyncTask<Void, Void, AdsConfig>
	{
		private long version;
		private Context context;
		private ConfigCallback callback;
		/**
		 * Set only once doInBackground starts and cleared in onPostExecute; fetchConfig reads it
		 * to decide whether to start a new task.
		 */
		private boolean running;

		public ConfigFetcher(Context context, long version,
				ConfigCallback callback)
		{
			this.context = context;
			this.version = version;
			this.callback = callback;

			running = false;
		}

		public void setVersion(long version)
		{
			this.version = version;
		}

		public boolean isRunning()
		{
			return running;
		}

		public void setCallback(ConfigCallback callback)
		{
			this.callback = callback;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected AdsConfig doInBackground(Void... params)
		{
			running = true;
			if (AppHelper.isNetworkAvailable(context))
			{
				// Without a network connection no request is made and null is returned.
				AdsConfig config = null;
				String url = "http://ads.example/android/sdk/adscfg/md_ads.txt", jsonString;
				int number = 0;

				// Try the primary URL first, then the alternative one once.
				while (number < 2)
				{
					jsonString = null;

					try
					{
						jsonString = NetworkClient.request(url, null, null);
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					} catch (SAXException e)
					{
						e.printStackTrace();
					}

					// Trace: if the first request returns nothing, number becomes 1 and url
					// switches to the alternative; if that also fails, the loop stops. Any
					// non-null body ends the loop whether parsing succeeds, returns null or
					// throws, so the alternative is tried only when the primary URL returns
					// nothing.
					number++;

					if (jsonString == null)
					{
						if (!"https://www.dropbox.com/s/exampleconfig/md_ads.txt?dl=1"
								.equals(url))
						{
							url = "https://www.dropbox.com/s/exampleconfig/md_ads.txt?dl=1";
						}
						else
						{
							number = 2;
						}
					}
					else
					{
						try
						{
							config = AdsConfigManager.getInstance()
									.parseConfig(jsonString,
											AppHelper.getLanguageCode(context), version);
							if (config != null)
							{
								// Marks the result as downloaded so BannerAds.initAds can use it
								// without checking the version again.
								config.setFetched(true);
								number = 2;
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						number = 2;
					}
				}

				return config;
			}
			else
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(AdsConfig result)
		{
			super.onPostExecute(result);

			if (result != null)
			{
				if (callback != null)
				{
					// The callback receives the new config before it is persisted.
					callback.onConfigLoaded(result);
				}
				AdsConfigManager.getInstance().saveConfig(context, result);
			}
			else if (callback != null)
			{
				// A failed download falls back to the cached config, when there is one.
				AdsConfig cached = AdsConfigManager.getInstance().loadConfig(context);
				if (cached != null)
				{
					callback.onConfigLoaded(cached);
				}
			}

			running = false;
			// Clearing the manager's field lets the next fetchConfig call start a fresh task.
			configFetcher = null;
		}

	}

	@SuppressLint({"InlinedApi", "NewApi"})
	public void fetchConfig(Context context, long version,
			ConfigCallback callback)
	{
		// When a task is already running, only its version and callback are replaced, so the
		// result goes to the latest caller; the new version takes effect only if parsing has not
		// happened yet.
		if (configFetcher == null || !configFetcher.isRunning())
		{
			configFetcher = new ConfigFetcher(context, version, callback);
			// From Honeycomb on, the thread-pool executor is used so this task runs alongside
			// other AsyncTasks instead of queueing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				configFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void) null);
			}
			else
			{
				configFetcher.execute((Void) null);
			}
		}
		else
		{
			configFetcher.setVersion(version);
			configFetcher.setCallback(callback);
		}
	}

	public class VersionFetcher extends AsyncTask<Void, Void, Long>
	{
		private Context context;
		private VersionCallback callback;
		private boolean running;

		public VersionFetcher(Context context, VersionCallback callback)
		{
			this.context = context;
			this.callback = callback;
			running = false;
		}

		public boolean isRunning()
		{
			return running;
		}

		public void setCallback(VersionCallback callback)
		{
			this.callback = callback;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Void... params)
		{
			running = true;
			// Stays -1 when there is no network, when both requests return nothing, or when the
			// JSON lacks the language or version; a parse error also ends the loop.
			long version = -1;

			if (AppHelper.isNetworkAvailable(context))
			{
				String url = "http://ads.example/android/sdk/adscfg/md_ads_version.txt", jsonString;
				int number = 0;
				// Try the primary URL first, then the alternative one once.
				while (number < 2)
				{
					jsonString = null;
					try
					{
						jsonString = NetworkClient.request(url, null, null);
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					} catch (SAXException e)
					{
						e.printStackTrace();
					}

					number++;

					if (jsonString == null)
					{
						if (!"https://www.dropbox.com/s/exampleversion/md_ads_version.txt?dl=1"
								.equals(url))
						{
							url = "https://www.dropbox.com/s/exampleversion/md_ads_version.txt?dl=1";
						}
						else
						{
							number = 2;
						}
					}
					else
					{
						try
						{
							version = AdsConfigManager.getInstance()
									.parseVersion(jsonString,
											AppHelper.getLanguageCode(context));
							number = 2;
						} catch (JSONException e)
						{
							e.printStackTrace();
							number = 2;
						}
					}
				}
			}

			return version;
		}

		@Override
		protected void onPostExecute(Long result)
		{
			super.onPostExecute(result);

			// The callback is always called and receives -1 on any failure, so the caller decides
			// what to do without a version.
			long version = (result == null ? -1 : result.longValue());

			if (callback != null)
				callback.onVersionLoaded(version);

			running = false;
			versionFetcher = null;
		}

	}

	
	@SuppressLint({"InlinedApi", "NewApi"})
	public void fetchVersion(Context context, VersionCallback callback)
	{
		// Same reuse rule as fetchConfig: a running task only gets the new callback.
		if (versionFetcher == null || !versionFetcher.isRunning())
		{
			versionFetcher = new VersionFetcher(context, callback);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				versionFetcher.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			}
			else
			{
				versionFetcher.execute((Void) null);
			}
		}
		else
		{
			versionFetcher.setCallback(callback);
		}
	}

	public interface VersionCallback
	{
		void onVersionLoaded(long version);
	}

	public interface ConfigCallback
	{
		void onConfigLoaded(AdsConfig config);
	}
}
