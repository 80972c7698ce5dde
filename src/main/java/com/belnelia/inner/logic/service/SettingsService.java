/*
 * Keeps the SDK Settings object in step with a persisted "settings" row and with remote
 * configuration servers. ensureInitialized lazily builds the DAO and loads the row, and
 * getSettings falls back from the cached object to the stored text and then to defaults. onLoad
 * fetches synchronously while onUpdate fetches on a background executor. Both POST the app id and
 * hashed user id to each configured URL in turn, DES-decode the reply, and stop at the first
 * non-blank text. Usable text is parsed into settings, stamped with the current time and saved
 * back through the DAO.
 */
package com.belnelia.inner.logic.service;

import android.content.Context;
import android.util.Log;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.Settings;
import com.belnelia.inner.logic.Lifecycle;
import com.belnelia.inner.logic.dao.SdkVarsDao;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.math.DES;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.logic.core.FrameEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsService implements Lifecycle {

	final String[] settingsUrl = AdManager.env.settingsUrl;
	Settings settings = null;
	SdkVarsDao sdkVarsDao = null;
	SdkVarsDao.SdkVars sdkVars = null;
	/**
	 * initialized marks the first ensureInitialized call; updating stops onUpdate from queuing
	 * overlapping fetches.
	 */
	AtomicBoolean initialized = new AtomicBoolean(false);
	AtomicBoolean updating = new AtomicBoolean(false);

	public SettingsService() {
	}

	public Settings getSettings() {
		ensureInitialized();
		// Stored text is parsed only while no settings object exists yet; defaults are used when
		// the stored text is blank too.
		if (settings == null && sdkVars != null && !LangUtil.isBlank(sdkVars.value)) {
			settings = Settings.valueOf(sdkVars.value);
			LogUtils.info("从数据库中恢复settings，" + settings);
		}
		if (settings == null) {
			settings = new Settings();
			LogUtils.info("使用settings使用默认配置，" + settings);
		}
		return settings;
	}

	@Override
	public void onLoad() {
		if (!ensureInitialized())
			return;

		LogUtils.debug("sdkVars: " + sdkVars);

		if (!LangUtil.isBlank(sdkVars.value)) {
			settings = Settings.valueOf(sdkVars.value);
		}

		// The request body is the form-encoded string "h=<appid>&hid=<md5UserId>", shared by every
		// URL.
		StringBuilder params = new StringBuilder();
		params.append("h=").append(FrameEnv.get().getAppid()).append("&hid=")
				.append(AdManager.getIt().getSystemInfo().md5UserId);
		byte[] byteSc = params.toString().getBytes();
		if (settingsUrl != null) {
			// URLs are tried in order; an exception on one URL is logged and the loop moves on to
			// the next.
			for (int i = 0; i < settingsUrl.length; i++) {
				try {
					// 请求返回由DES加密的配置文本的字节数组
					byte[] byteSettings = HttpManager.get().syncRequestByteArray(settingsUrl[i], null, null, byteSc,
							"UTF-8", "POST");
					// 获得DES解密后的配置文本
					byte[] byteResult = DES.decode(AndroidUtil.getkey(), byteSettings);

					String response = new String(byteResult);
					// A reply equal to the stored text, ignoring case, ends onLoad with no new
					// timestamp and no save.
					if (response != null && response.equalsIgnoreCase(sdkVars.value))
						return;
					if (LangUtil.isBlank(response))
						continue;
					sdkVars.value = response;
					// 获取到setting之后跳出循环
					if (!LangUtil.isBlank(sdkVars.value))
						break;

				} catch (Exception e) {
					e.printStackTrace();
					Log.w("hmt", "setting解析错误");
				}
			}
		}

		// With blank text, settings keeps whatever was parsed from the stored row earlier.
		if (LangUtil.isBlank(sdkVars.value)) {
			LogUtils.warn("没有从服务器端请求到settings");
		} else {

			sdkVars.updated = System.currentTimeMillis();
			settings = Settings.valueOf(sdkVars.value);
			sdkVarsDao.update(sdkVars);
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onUpdate() {
		if (!ensureInitialized())
			return;

		// A fetch already in flight makes this call a no-op.
		if (updating.get())
			return;
		updating.set(true);

		RealTimeTrackProcessor.get().execute(new Runnable() {
			@Override
			public void run() {

				String response = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					// Calling getSettings here guarantees settings is non-null before its version
					// is compared below.
					params.put("v", "" + getSettings().version);
					if (settingsUrl != null) {

						StringBuilder h_params = new StringBuilder();
						h_params.append("h=").append(FrameEnv.get().getAppid()).append("&hid=")
								.append(AdManager.getIt().getSystemInfo().md5UserId);
						byte[] byteSc = h_params.toString().getBytes();

						for (int i = 0; i < settingsUrl.length; i++) {

							// 请求返回由DES加密的配置文本的字节数组
							byte[] byteSettings = HttpManager.get().syncRequestByteArray(settingsUrl[i], null, null,
									byteSc, "UTF-8", "POST");
							// A null body from one URL skips DES decoding and moves on to the next
							// URL.
							if (byteSettings == null)
								continue;
							// 获得DES解密后的配置文本
							byte[] byteResult = DES.decode(AndroidUtil.getkey(), byteSettings);

							response = new String(byteResult);
							// 获取到setting之后跳出循环
							if (!LangUtil.isBlank(response))
								break;
						}
					}
					if (LangUtil.isBlank(response)) {
						LogUtils.warn("没有从服务器端请求到settings");
						updating.set(false);
						return;
					}
					sdkVars.updated = System.currentTimeMillis();

					// Content is replaced only when it differs from the stored text and its
					// version differs from the current settings version; otherwise only the
					// timestamp changes.
					if (LangUtil.isBlank(sdkVars.value) || sdkVars.value.compareTo(response) != 0) {
						if (Settings.getVersionFromContent(response) != settings.version) {
							sdkVars.value = response;
							settings = Settings.valueOf(sdkVars.value);
						}
					}
					// Saved even when the content is kept, so the new timestamp is recorded.
					sdkVarsDao.update(sdkVars);
					updating.set(false);
				} catch (Exception e) {
					Log.w("hmt", "setting更新错误", e);
					updating.set(false);
				} finally {
					// Clears the flag on every exit path, including an exception.
					updating.set(false);
				}

			}
		});

	}

	boolean ensureInitialized() {
		// Runs on the first call and again whenever no row has been loaded, building a new DAO
		// each time.
		if (!initialized.getAndSet(true) || sdkVars == null) {
			Context context = AdManager.getIt().getContext();

			sdkVarsDao = new SdkVarsDao(context);

			if (sdkVars == null) {
				sdkVars = sdkVarsDao.queryByName("settings");
				LogUtils.debug("initVars: " + sdkVars);
			}

			AndroidUtil.getUA(context);
		}
		return true;
	}
}
