/*
 * Talks to the update server. checkUpdate posts a request and maps the JSON reply onto an
 * UpdateInfo, and reportUpdateResult posts an outcome and expects "true" back. Both go through
 * postRequest, which adds common parameters through addCommonParams (manifest meta-data, network
 * type and ClientConfig extras) and tries the connection up to three times. An empty reply counts
 * as failure in both.
 */
package com.brivador.update;

import android.content.Context;

import com.brivador.config.ClientConfig;
import com.brivador.config.DeviceInfo;
import com.brivador.common.AppMetaUtils;
import com.brivador.common.StringUtil;
import com.brivador.entry.AppConstant;
import com.brivador.update2.UpdateInfo;
import com.tencent.tmgp.xlxc.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApi {

	public static UpdateInfo checkUpdate(Context context, int reqType,
			int userId) throws JSONException {
		UpdateInfo updateInfo = new UpdateInfo();
		Map pars = new HashMap();
		pars.put("reqType", reqType);
		pars.put("iUserId", userId);
		String url = AppConstant.UPDATE;
		// Does network I/O and may sleep between retries, so this call can block for several
		// seconds.
		String result = postRequest(context, url, pars);

		// An empty reply, from failed retries or an empty server response, returns null rather
		// than a blank UpdateInfo.
		if (StringUtil.isEmpty(result)) {
			updateInfo = null;
		} else {

			// Every key is read with getString, which throws JSONException when the key is
			// missing, so a reply without, say, "md5" fails the whole check.
			JSONObject json = new JSONObject(result);

			updateInfo.setApkUrl(json.getString("url"));
			// leftBtnTxt, which falls back to the update_now string when empty, is stored through
			// setRemark; rightBtnTxt, which falls back to update_next, goes through setChecksum.
			updateInfo.setRemark(StringUtil.defaultIfEmpty(
					json.getString("leftBtnTxt"),
					context.getString(R.string.update_now)));
			updateInfo.setChecksum(StringUtil.defaultIfEmpty(
					json.getString("rightBtnTxt"),
					context.getString(R.string.update_next)));

			// An empty fileSize becomes "0"; a non-numeric value throws NumberFormatException,
			// which is undeclared and reaches the caller.
			updateInfo
					.setFileSize(Long
							.parseLong(StringUtil.defaultIfEmpty(
									json.getString("fileSize"), "0")));

			// Reply keys map onto setters with different names: md5 goes to notice, saveName to
			// uniqueId, and checkId to patchUrl.
			updateInfo.setNotice(json.getString("md5"));
			updateInfo.setUniqueId(json.getString("saveName"));

			updateInfo.setTitle(json.getString("title"));

			updateInfo.setDescription(json.getString("updateLog"));

			updateInfo.setPatchUrl(json.getString("checkId"));

			updateInfo
					.setDialogType(Integer.parseInt(StringUtil.defaultIfEmpty(json.getString("updateType"), "0")));
			updateInfo
					.setVersionCode(Integer.parseInt(StringUtil.defaultIfEmpty(json.getString("versionCode"), "0")));
			updateInfo.setVersionName(json.getString("versionName"));
			updateInfo
					.setUpdateMode(Integer.parseInt(StringUtil.defaultIfEmpty(json.getString("downNet"), "0")));

		}
		return updateInfo;
	}

	public static String postRequest(Context context, String url, Map param) {

		param = addCommonParams(context, param);
		String response = "";
		HttpURLConnection conn = null;
		// Three attempts in total, with a one-second pause after each of the first two failures;
		// three failures spend about two seconds sleeping and then end with an empty response.
		int maxRetry = 3;
		int retryTime = 0;
		do {

			try {
				conn = HttpUploader.openConnection(url, param, null, DeviceInfo.getDeviceId(context),
						ClientConfig.getInstance(context).connectionSetting);
				response = HttpUploader.readStream(conn.getInputStream());
				// Success leaves the loop at once; an exception from readStream also counts as a
				// failed attempt.
				break;
			} catch (Exception e) {

				retryTime++;
				if (retryTime < maxRetry) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						// An interrupt stops the retries at once, and the method returns the
						// response as it stands, which is empty.
						break;
					}
				} else {
					// The last connection is disconnected only after the final failed attempt.
					if (conn != null)
						conn.disconnect();
				}
			}
		} while (retryTime < maxRetry);

		response = StringUtil.nullToEmpty(response);

		return response;
	}

	/**
	 * Fills params in place, or a new map when params is null, and returns it. Entries from
	 * ClientConfig.extraParams are added last, so they replace any earlier key with the same name,
	 * including vtname, vtid, svid or the caller's own.
	 */
	public static Map addCommonParams(Context context, Map params) {
		if (params == null)
			params = new HashMap();
		String vtname = AppMetaUtils
				.getMetaData(context, "PARAM_VTNAME");
		String vtid = AppMetaUtils.getVtid(context);
		String svid = AppMetaUtils.getSvid(context);
		params.put("vtname", vtname);
		params.put("vtid", vtid);
		params.put("svid", svid);
		params.put("netType", HttpUploader.getNetType(context));
		Map others = ClientConfig.getInstance(context).extraParams;

		for (Map.Entry e : (Set<Map.Entry>) others.entrySet()) {
			params.put(e.getKey(), e.getValue());
		}

		return params;
	}

	public static boolean reportUpdateResult(Context context, int reqType,
			String checkId, int result) {
		Map params = new HashMap();
		params.put("reqType", reqType);

		params.put("checkId", checkId);
		params.put("result", result);
		String url = AppConstant.UPDATE_UPLOAD;
		String rc = postRequest(context, url, params);
		rc = StringUtil.nullToEmpty(rc);
		// The reply must be exactly "true"; anything else, including the empty string left after
		// failed retries, returns false.
		return "true".equals(rc);
	}
}
