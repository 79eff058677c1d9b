/*
 * Fetches an upload token from the item API, turns the chosen photos into files and uploads each
 * one to Qiniu cloud storage, reporting through UploadCallback2. Both public entry points share
 * one path. The token callback checks the response, then either queues the raw files on a Handler
 * or runs CompressTask first, and both branches lead into uploadToQiniu. That method reads the
 * token and key prefix from the response's data object and puts every file under a freshly built
 * object key. It collects one Multi per file and reports each outcome to BcyMonitor. The
 * compressPhotos flag, fixed at construction, picks the branch.
 */
package com.calvito.bcywebview.biz.post.uploadpic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.biz.post.uploadpic.compress.CompressTask;
import com.calvito.bcywebview.biz.post.uploadpic.file.FileExtend;
import com.calvito.bcywebview.net.ItemApi;
import com.calvito.bcywebview.utils.encrypt.Digest;
import com.calvito.bcywebview.utils.file.FileTypeDetector;
import com.calvito.bcywebview.utils.http.StatusCodeUtils;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.bytedance.sdk.mobiledata.network.DateUtils2;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.picture.upload.task.QiNiuMonitor;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {

	/**
	 * Filled by buildObjectKey with the prefix, base-36 directory, random name and extension; no
	 * separator is added between the prefix and the directory.
	 */
	private static final String PATH_FORMAT = "%s%s/%s.%s";

	private Context context;
	private UploadCallback2 callback;
	/**
	 * Read only by the step that prepareUploadFiles queues, which then skips uploadToQiniu.
	 */
	private boolean cancelled = false;
	private boolean compressPhotos = false;
	private String bizType;

	public ImageUploader(final Context context, final UploadCallback2 callback,
			boolean compressPhotos, String bizType) {
		this.context = context;
		this.callback = callback;
		this.compressPhotos = compressPhotos;
		this.bizType = bizType;
	}

	/**
	 * Requests an upload token for the given type and continues in onReplyTokenResult. replyId is
	 * sent as item_id, and userId is sent as reply_id only when it is non-empty. If BCYCaller has
	 * no ItemApi service, nothing is sent and no callback fires.
	 */
	public void uploadReply(String userId, String replyId,
			String type, final List<PhotoModel> photos) {

		ItemApi api = BCYCaller.getService(ItemApi.class);
		if (api != null) {
			SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key",
					SessionManager.getInstance().getUserSession().getToken())
					.addParams("item_id", replyId);
			if (!TextUtils.isEmpty(userId)) {
				request.addParams("reply_id", userId);
			}
			BCYCaller.call(api.replyUpLoadToken(request, type),
					(result -> onReplyTokenResult(photos, result)));
		}
	}

	/**
	 * A failed call or a null or empty body ends in onUploadFailed; otherwise the body is the JSON
	 * that uploadToQiniu later reads.
	 */
	private void onReplyTokenResult(List photos, BCYResult result) {
		if (!result.isSuccess() || TextUtils2.isNullOrEmpty((String) result
				.getResponse())) {
			callback.onUploadFailed();
			return;
		}
		String json = (String) result.getResponse();
		// When dealStatusCode returns false, the failure callback is invoked.
		if (StatusCodeUtils.dealStatusCode(json, this.context)) {
			if (!compressPhotos) {
				prepareUploadFiles(json, photos);
			} else {
				compressAndUpload(json, photos);
			}
		} else {
			callback.onUploadFailed();
		}

	}

	/**
	 * Like uploadReply, but the extra parameter pair is chosen by the caller and added only when
	 * both key and value are non-empty; the same replyUpLoadToken endpoint is used.
	 */
	public void uploadItem(final String key, final String value, final String type, final List<PhotoModel> photos) {
		ItemApi api = BCYCaller.getService(ItemApi.class);
		if (api != null) {
			SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				request.addParams(key, value);
			}
			BCYCaller.call(api.replyUpLoadToken(request, type),
					(result -> onItemTokenResult(photos, result)));
		}
	}

	/**
	 * Same handling as onReplyTokenResult, for tokens requested through uploadItem.
	 */
	private void onItemTokenResult(List photos, BCYResult result) {
		if (!result.isSuccess() || TextUtils2.isNullOrEmpty((String) result
				.getResponse())) {
			callback.onUploadFailed();
			return;
		}
		String json = (String) result.getResponse();
		if (StatusCodeUtils.dealStatusCode(json, this.context)) {
			if (!compressPhotos) {
				prepareUploadFiles(json, photos);
			} else {
				compressAndUpload(json, photos);
			}
		} else {
			callback.onUploadFailed();
		}
	}


	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the caller's thread must
	 * have one. The list is then built and the upload started on a later pass of that loop.
	 */
	private void prepareUploadFiles(final String json, final List<PhotoModel> photos) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<FileExtend> uploadFile = new ArrayList<FileExtend>();
				for (PhotoModel entity : photos) {
					// Photos already marked uploaded, or with no original path, are left out. The
					// key is the photo's own key or, when that is empty, its path.
					if (!entity.isUpload()) {
						if (!TextUtils.isEmpty(entity.getOriginalPath())) {
							FileExtend file = new FileExtend(entity.getOriginalPath());
							if(!TextUtils.isEmpty(entity.getKey())) {
								file.setKey(entity.getKey());
							}else {
								file.setKey(entity.getOriginalPath());
							}
							uploadFile.add(file);
						}
					}
				}
				// If cancel() ran before this runnable, the upload is skipped here and no callback
				// fires.
				if (!cancelled) {
					uploadToQiniu(json, uploadFile);
				}
			}
		});
	}

	/**
	 * Compression runs on CompressTask's background thread. On success the temp files go straight
	 * to uploadToQiniu; on failure onUploadFailed is called.
	 */
	private void compressAndUpload(String json, List<PhotoModel>photos) {
		new CompressTask(photos, new CompressTask.CompressCallback() {
			@Override
			public void onCompressSuccess(List<FileExtend> results) {
				uploadToQiniu(json, results);
			}

			@Override
			public void onCompressFailed() {
				callback.onUploadFailed();
			}
		}, context).execute();
	}


	/**
	 * A missing data, cloud_upToken or cloud_prefix field throws JSONException and reports
	 * onUploadFailed before any put starts.
	 */
	private void uploadToQiniu(String json, List<FileExtend> files) {
		try {
			final List<Multi> results = new ArrayList<Multi>();
			JSONObject outer = new JSONObject(json);
			JSONObject data = outer.getJSONObject("data");
			String cloud_upToken = data.getString("cloud_upToken");
			String cloud_prefix = data.getString("cloud_prefix");
			UploadManager uploadManager = new UploadManager();
			// Each file gets its own put under a new object key. The shared results list is filled
			// in the order the completion handlers run, not in file order.
			for (final File file : files) {
				uploadManager.put(file, buildObjectKey(cloud_prefix, file), cloud_upToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						QiNiuMonitor.INSTANCE.onUploadComplete(key, info, response);

						Multi multi = new Multi();
						try {
							// A successful response must carry key, h and w; if any of them is
							// missing, the JSONException branch records the file as failed
							// instead.
							if (info.isOK()) {
								String path = response.getString("key");
								int h = response.getInt("h");
								int w = response.getInt("w");
								multi.setPath(path);
								multi.setH(h);
								multi.setW(w);
								multi.setLocal_path(file.getAbsolutePath());

								//上传成功
								multi.setUpdate_status(true);

								JSONObject result = new JSONObject();
								// Duration is divided by 1000 as a float, and size uses integer
								// division, so a totalSize of 2500 is reported as 2.
								result.put("duration", info.duration/1000f);
								result.put("size", info.totalSize/1000);
								result.put("server", "QN");
								result.put("biz", bizType);
								// Monitor status 0 is sent on success and 1 on each failure
								// branch.
								BcyMonitor.postImageUploadMonitor(0, result);
							} else {
								multi.setLocal_path(file.getAbsolutePath());
								multi.setUpdate_status(false);
								//上传失败
								JSONObject result = new JSONObject();
								result.put("server", "QN");
								result.put("biz", bizType);
								BcyMonitor.postImageUploadMonitor(1, result);
							}
						} catch (JSONException e1) {
							// Reached when the response lacks a field or building the monitor JSON
							// fails; the file still counts toward the total.
							multi.setLocal_path(file.getAbsolutePath());
							multi.setUpdate_status(false);
							//上传失败
							try {
								JSONObject result = new JSONObject();
								result.put("server", "QN");
								result.put("biz", bizType);
								BcyMonitor.postImageUploadMonitor(1, result);
							} catch (JSONException ignored) {
							}
						}finally {
							results.add(multi);
							// Success fires once, when the result count reaches files.size(), and
							// failed entries count too; with an empty files list no put runs and
							// success fires once after the loop.
							if (results.size() == files.size()) {
								callback.onUploadSuccess(results);
							}
						}
					}
				}, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
					// Always answers false, so no put is aborted through this signal, whatever
					// cancel() has set.
					@Override
					public boolean isCancelled() {
						return false;
					}
				}));
			}
			if (files.isEmpty()) {
				callback.onUploadSuccess(results);
			}
		} catch (JSONException e) {
			callback.onUploadFailed();
		}
	}

	// <prefix><base-36 directory>/<random name>.<extension>, extension falls back to jpg
	private String buildObjectKey(String prefix, File file) {
		// A fresh random name on each call, so uploading the same file twice yields two different
		// keys.
		String md5 = Digest.randomUuid();
		// The current date string is parsed as a decimal int and rewritten in base 36; for
		// example, 1000 becomes rs.
		String subdir = Integer.toString(Integer.parseInt(DateUtils2.getCurrentDate()), 36);
		String fileType = new FileTypeDetector().detectFileType(file);
		return String.format(PATH_FORMAT, prefix, subdir, md5, fileType.equals("") ? "jpg" : fileType);
	}

	/**
	 * Has no effect once uploadToQiniu has started or when the compression path is used.
	 */
	public void cancel() {
		cancelled = true;
	}
}
