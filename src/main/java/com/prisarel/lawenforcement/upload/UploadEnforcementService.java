/*
 * Uploads locally stored law-enforcement records to a server from a foreground service, one record
 * at a time and one item per request. A start command, a network reconnect or an
 * UploadEnforcementEvent each call readyUpload. readyUpload applies the Wi-Fi-only preference and
 * runs a reachability check on an IO thread. If the check passes, uploadEnforcement picks the
 * first unfinished record. The chain then runs in a fixed order: base info, then evidence,
 * documents and exhibits, each item posted on its own thread. Each server id is saved in an async
 * Realm transaction whose success callback starts the next step. When a record finishes, it is
 * flagged allUploaded and an UploadEnforcementEvent is posted, which this service receives itself,
 * so the next unfinished record is picked up until none remain.
 */
package com.prisarel.lawenforcement.upload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.event.Event;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.mode.DocumentMode;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.create.mode.EvidenceMode;
import com.prisarel.lawenforcement.create.mode.ExhibitMode;
import com.prisarel.patent.R;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also listens to connectivity changes through NetworkUtils, and stays registered from
 * onStartCommand until onDestroy.
 */
public class UploadEnforcementService extends Service implements
		NetworkUtils.OnNetworkStatusChangedListener {

	/**
	 * Shared id for the single ongoing notification passed to startForeground, which rejects an id
	 * of 0.
	 */
	private static final int NOTIFICATION_UPLOAD_PROGRESS_ID = 1;

	/**
	 * Kept in fields only so onDestroy can cancel a reachability check that is still pending.
	 */
	private ThreadUtils.SimpleTask<Boolean> checkNetAvailableTask;
	private ThreadUtils.SimpleTask<Boolean> checkWifiAvailableTask;

	@SuppressLint("WrongConstant")
	public void createNotification() {

		Notification.Builder builder;
		// From API 26 a notification needs a channel; the package name is the channel id, so
		// repeated calls from each onStartCommand reuse the same channel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//需要兼容Android 8.0设备
			NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			String id = this.getPackageName();
			NotificationChannel notificationChannel = new NotificationChannel(id, "BackgroundUpload", NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(true);//闪光
			notificationChannel.setLightColor(Color.BLUE);//灯光颜色
			notificationChannel.setShowBadge(true);//桌面launcher消息角标
			manager.createNotificationChannel(notificationChannel);
			builder = new Notification.Builder(this.getApplicationContext(), id);
		}else{
			builder = new Notification.Builder(this.getApplicationContext());
		}

		builder.setSmallIcon(R.mipmap.logo);

		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo));

		builder.setAutoCancel(false);
		builder.setOngoing(true);
		builder.setShowWhen(true);
		builder.setContentTitle("专利通-执法记录");
		Notification notification = builder.build();
		// Runs on every start command, which keeps the service in the foreground while uploads run
		// on background threads.
		startForeground(NOTIFICATION_UPLOAD_PROGRESS_ID, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The notification comes first so the service is in the foreground before any network work
		// starts.
		createNotification();
		NetworkUtils.registerNetworkStatusChangedListener(this);
		readyUpload(NetworkUtils.getNetworkType());
		// Returns the base Service result, so the platform's default restart behaviour applies.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * When the only_wifi_upload preference is set (SPUtils returns false if the key is absent) and
	 * the network is not Wi-Fi, nothing happens. The upload then waits for a later Wi-Fi
	 * onConnected call or an UploadEnforcementEvent.
	 */
	private void readyUpload(NetworkUtils.NetworkType networkType) {
		if (SPUtils.getInstance().getBoolean("only_wifi_upload")) {
			if (networkType.equals(NetworkUtils.NetworkType.NETWORK_WIFI)) {
				checkWifiAvailableAndUpload();
			}
		} else {
			checkNetAvailableAndUpload();
		}
	}

	@Override
	public void onConnected(NetworkUtils.NetworkType networkType) {
		// Reruns the same gate with the type of the network that just came up, so a pending upload
		// resumes after reconnection.
		readyUpload(networkType);
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * NetworkUtils.isAvailable() looks up and pings fixed public addresses. With the server setting
	 * given, the stand-in server's host is looked up instead.
	 */
	private static boolean isServerAvailable() {
		String base = "http://203.0.113.10:9010/zlt";
		// Endpoints below go through the same ServerUrl.of mapping, so the probe and the posts
		// target the same host.
		String target = ServerUrl.of(base);
		return target.equals(base) ? NetworkUtils.isAvailable() : NetworkUtils.isAvailableByDns(Uri.parse(target).getHost());
	}

	private void checkNetAvailableAndUpload() {
		// ThreadUtils runs doInBackground on an IO thread and onSuccess on the main thread, so
		// uploadEnforcement and its Realm reads run on the main thread.
		checkNetAvailableTask = new ThreadUtils.SimpleTask<Boolean>() {

			@Override
			public Boolean doInBackground() throws Throwable {
				//网络是否正常
				if (!(NetworkUtils.isConnected() && isServerAvailable())) {
					ToastUtils.showShort("当前网络异常，请稍后再试");
					// A false result ends this attempt; the service does not retry by itself and
					// waits for the next connect event or UploadEnforcementEvent.
					return false;
				}
				return true;
			}

			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					uploadEnforcement();
				}
			}
		};
		ThreadUtils.executeByIo(checkNetAvailableTask);
	}

	private void checkWifiAvailableAndUpload() {
		// Wi-Fi variant of the check above: the radio must be enabled and connected, and the
		// server reachable, before an upload starts.
		checkWifiAvailableTask = new ThreadUtils.SimpleTask<Boolean>() {

			@Override
			public Boolean doInBackground() throws Throwable {
				//网络是否正常
				if (!(NetworkUtils.getWifiEnabled()
						&& NetworkUtils.isWifiConnected()
						&& isServerAvailable())) {
					ToastUtils.showShort("当前无线网络不可用，请稍后再试");
					return false;
				}
				// the wifi state is checked once more before reporting it as usable
				return NetworkUtils.getWifiEnabled()
						&& NetworkUtils.isWifiConnected()
						&& isServerAvailable();
			}

			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					uploadEnforcement();
				}
			}
		};
		ThreadUtils.executeByIo(checkWifiAvailableTask);
	}

	/**
	 * Only one record is handled per chain; any others stay pending until the
	 * UploadEnforcementEvent posted at the end of this record restarts the process. Example: with
	 * pending records A and B, A goes through every stage, the event re-enters readyUpload, and
	 * the next query finds B.
	 */
	private void uploadEnforcement() {
		Realm realm = App.getRealm();

		EnforcementMode enforcementMode = realm.where(EnforcementMode.class)
				.equalTo("allUploaded", false)
				.findFirst();

		if (enforcementMode != null) {
			// A record whose base info already has a server id resumes at evidence. The evidence,
			// document and exhibit stages each skip items already marked uploaded, so an
			// interrupted chain continues where it stopped instead of starting over.
			if (!enforcementMode.isBaseUploaded()) {
				uploadBaseInfo(enforcementMode);
			} else {
				uploadEvidence(enforcementMode.getId());
			}
		}
	}

	private void uploadBaseInfo(EnforcementMode enforcementMode) {
		// Only the id string is kept because managed Realm objects cannot cross threads. The
		// callbacks on other threads re-query the record by this id.
		final String enforcementId = enforcementMode.getId();

		OkHttpClient client = new OkHttpClient.Builder()
				.build();
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);

		// A server id saved by an earlier successful post is sent back as id, so the endpoint
		// receives the existing server record instead of a new one.
		if (!TextUtils.isEmpty(enforcementMode.getNetId())) {
			builder.addFormDataPart("id", enforcementMode.getNetId());
		}

		// userId, patentType, recordTime and location are always sent; recordTime is the decimal
		// string of the stored value. The text fields below are added only when non-empty.
		builder.addFormDataPart("userId", enforcementMode.getUserId())
				.addFormDataPart("patentType", enforcementMode.getRecordType())
				.addFormDataPart("recordTime", String.valueOf(enforcementMode.getRecordTime()));

		if (!TextUtils.isEmpty(enforcementMode.getSuspect())) {
			builder.addFormDataPart("suspect", enforcementMode.getSuspect());
		}

		if (!TextUtils.isEmpty(enforcementMode.getRepresentative())) {
			builder.addFormDataPart("representative", enforcementMode.getRepresentative());
		}

		if (!TextUtils.isEmpty(enforcementMode.getContact())) {
			builder.addFormDataPart("contact", enforcementMode.getContact());
		}

		builder.addFormDataPart("location", enforcementMode.getAddress());

		if (!TextUtils.isEmpty(enforcementMode.getTitle())) {
			builder.addFormDataPart("title", enforcementMode.getTitle());
		}

		if (!TextUtils.isEmpty(enforcementMode.getNo())) {
			builder.addFormDataPart("an", enforcementMode.getNo());
		}

		if (!TextUtils.isEmpty(enforcementMode.getCaseIntroduction())) {
			builder.addFormDataPart("caseIntroduction", enforcementMode.getCaseIntroduction());
		}

		if (!TextUtils.isEmpty(enforcementMode.getOfficers())) {
			builder.addFormDataPart("officers", enforcementMode.getOfficers());
		}

		// recordType is always sent as an empty field; the record's own type value goes out under
		// patentType above.
		builder.addFormDataPart("recordType", "");

		MultipartBody body = builder.build();
		final Request request = new Request.Builder()
				.url(ServerUrl.of("http://203.0.113.10:9010/zlt/lawEnforcementRecord/saveOrUpdate"))
				.method("POST", body)
				.build();
		System.out.println("post enforcement record url is " + "http://203.0.113.10:9010/zlt/lawEnforcementRecord/saveOrUpdate");
		// OkHttp's execute blocks, so the call runs on a new thread, and the response is handed to
		// the UI thread, where Realm is accessed through App.getRealm.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Response response = client.newCall(request).execute();
					String result = response.body().string();
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Success means the body contains the substring ok anywhere. The
							// server id is then read from the recordId key of the JSON body. When
							// that id is empty, baseUploaded stays false, so the next trigger
							// posts the base info again.
							if (!TextUtils.isEmpty(result)
									&& result.contains("ok")) {
								final String recordId = JSON.parseObject(result).getString("recordId");
								if (TextUtils.isEmpty(recordId)) {
									LogUtils.e(result);
									return;
								}
								// The async transaction runs on a Realm background thread and
								// re-finds the record by local id. baseUploaded and netId are
								// stored together before evidence starts, because each evidence
								// post reads this netId as its recordId field.
								App.getRealm().executeTransactionAsync(new Realm.Transaction() {
													@Override
													public void execute(Realm realm) {
														EnforcementMode enforcementMode = realm.where(
														EnforcementMode.class)
														.equalTo("id", enforcementId)
														.findFirst();

														enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);
														enforcementMode.setBaseUploaded(true);
														enforcementMode.setNetId(recordId);
													}
												}, new Realm.Transaction.OnSuccess() {
													@Override
													public void onSuccess() {
														uploadEvidence(enforcementId);
													}
												}, new Realm.Transaction.OnError() {
													@Override
													public void onError(Throwable error) {
														// A failed write stops the chain; the record is
														// still not baseUploaded, so the next trigger starts
														// again from the base stage.
														LogUtils.e(error);
														ToastUtils.showShort(error.getMessage());
													}
												});
							} else {
								LogUtils.e(result);
							}
						}
					});
				} catch (IOException e) {
					// Network or read failures change nothing locally, so the same step is
					// attempted again on the next trigger.
					LogUtils.e(e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Evidence is linked by its recordId field holding the local record id. Each call posts the
	 * first pending item; on success it is marked uploaded and this method calls itself. Example:
	 * with three pending items there are three posts, then a fourth call finds none and moves on
	 * to documents.
	 */
	private void uploadEvidence(final String enforcementId) {
		Realm realm = App.getRealm();
		EvidenceMode evidenceMode = realm.where(EvidenceMode.class)
				.equalTo("recordId", enforcementId)
				.equalTo("uploaded", false)
				.findFirst();

		if (evidenceMode == null) {
			uploadDocument(enforcementId);
		} else {
			Realm secondRealm = App.getRealm();
			// The record's server id, stored by the base stage, is sent as recordId so the server
			// can attach the evidence to its record.
			EnforcementMode enforcementMode = secondRealm.where(EnforcementMode.class)
					.equalTo("id", enforcementId)
					.findFirst();

			final String evidenceId = evidenceMode.getId();
			OkHttpClient client = new OkHttpClient.Builder()
					.build();
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);

			if (!TextUtils.isEmpty(evidenceMode.getNetId())) {
				builder.addFormDataPart("id", evidenceMode.getNetId());
			}

			builder
					.addFormDataPart("recordId", enforcementMode.getNetId())
					.addFormDataPart("evidenceName", evidenceMode.getEvidenceName())
					.addFormDataPart("evidenceTime", String.valueOf(evidenceMode.getEvidenceTime()));

			File attachmentFile = FileUtils.getFileByPath(evidenceMode.getAttachmentPath());
			// evidence listed from the server keeps its file there (a URL): a rename sends the name only
			if (attachmentFile.exists()) {
				// The part uses the local file name and streams the file contents as
				// application/octet-stream.
				builder.addFormDataPart("attachment", attachmentFile.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"),
								attachmentFile));
			}
			MultipartBody body = builder.build();
			System.out.println("post evidence url is "+ "http://203.0.113.10:9010/zlt/evidence/saveOrUpdate");
			final Request request = new Request.Builder()
					.url(ServerUrl.of("http://203.0.113.10:9010/zlt/evidence/saveOrUpdate"))
					.method("POST", body)
					.build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Response response = client.newCall(request).execute();
						String result = response.body().string();
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(result)
										&& result.contains("ok")) {
									// The evidence's server id is read from the recordEvidenceId
									// key and stored as netId, so a later resend of this item
									// includes it as id.
									final String recordEvidenceId = JSON.parseObject(result).getString("recordEvidenceId");
									App.getRealm().executeTransactionAsync(new Realm.Transaction() {
														@Override
														public void execute(Realm realm) {
															EvidenceMode evidenceMode = realm.where(
																	EvidenceMode.class)
																	.equalTo("id", evidenceId)
																	.findFirst();

															evidenceMode = realm.copyToRealmOrUpdate(evidenceMode);
															evidenceMode.setNetId(recordEvidenceId);
															evidenceMode.setUploaded(true);
														}
													}, new Realm.Transaction.OnSuccess() {
														@Override
														public void onSuccess() {
															// Recursion moves to the next pending evidence item;
															// the query no longer matches the item just marked
															// uploaded.
															uploadEvidence(enforcementId);
														}
													}, new Realm.Transaction.OnError() {
														@Override
														public void onError(Throwable error) {
															LogUtils.e(error);
															ToastUtils.showShort(error.getMessage());
														}
													});
								} else {
									LogUtils.e(result);
								}
							}
						});
					} catch (IOException e) {
						LogUtils.e(e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Same one-item-per-call pattern as evidence, for documents; once no pending document is left,
	 * the chain moves to exhibits.
	 */
	private void uploadDocument(final String enforcementId) {
		Realm realm = App.getRealm();
		DocumentMode documentMode = realm.where(DocumentMode.class)
				.equalTo("recordId", enforcementId)
				.equalTo("uploaded", false)
				.findFirst();

		if (documentMode == null) {
			uploadExhibit(enforcementId);
		} else {
			Realm secondRealm = App.getRealm();
			EnforcementMode enforcementMode = secondRealm.where(EnforcementMode.class)
					.equalTo("id", enforcementId)
					.findFirst();

			final String documentId = documentMode.getId();
			OkHttpClient client = new OkHttpClient.Builder()
					.build();
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);

			if (!TextUtils.isEmpty(documentMode.getNetId())) {
				builder.addFormDataPart("id", documentMode.getNetId());
			}

			builder
					.addFormDataPart("recordId", enforcementMode.getNetId())
					.addFormDataPart("documentName", documentMode.getDocumentName())
					.addFormDataPart("documentTime", String.valueOf(documentMode.getDocumentTime()));

			File attachmentFile = FileUtils.getFileByPath(documentMode.getAttachmentPath());
			// Unlike evidence, a null File from the path lookup is tolerated here, and the
			// document is then sent without an attachment.
			if (attachmentFile != null && attachmentFile.exists()) {
				builder.addFormDataPart("attachment", attachmentFile.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"),
								attachmentFile));
			}
			MultipartBody body = builder.build();
			System.out.println("post document url is "+ "http://203.0.113.10:9010/zlt/document/saveOrUpdate");

			final Request request = new Request.Builder()
					.url(ServerUrl.of("http://203.0.113.10:9010/zlt/document/saveOrUpdate"))
					.method("POST", body)
					.build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Response response = client.newCall(request).execute();
						String result = response.body().string();
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(result)
										&& result.contains("ok")) {
									// The document's server id comes from the recordDocumentId key
									// and becomes netId for later resends.
									final String recordDocumentId = JSON.parseObject(result).getString("recordDocumentId");
									App.getRealm().executeTransactionAsync(new Realm.Transaction() {
														@Override
														public void execute(Realm realm) {
															DocumentMode documentMode = realm.where(
																	DocumentMode.class)
																	.equalTo("id", documentId)
																	.findFirst();

															documentMode = realm.copyToRealmOrUpdate(documentMode);
															documentMode.setUploaded(true);
															documentMode.setNetId(recordDocumentId);
														}
													}, new Realm.Transaction.OnSuccess() {
														@Override
														public void onSuccess() {
															uploadDocument(enforcementId);
														}
													}, new Realm.Transaction.OnError() {
														@Override
														public void onError(Throwable error) {
															LogUtils.e(error);
															ToastUtils.showShort(error.getMessage());
														}
													});
								} else {
									LogUtils.e(result);
								}
							}
						});
					} catch (IOException e) {
						LogUtils.e(e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Last stage: pending exhibits are posted one per call. When none remain, every stage of the
	 * record is done, so the record is flagged allUploaded and events are posted.
	 */
	private void uploadExhibit(final String enforcementId) {
		Realm realm = App.getRealm();
		ExhibitMode exhibitMode = realm.where(ExhibitMode.class)
				.equalTo("recordId", enforcementId)
				.equalTo("uploaded", false)
				.findFirst();

		if (exhibitMode == null) {
			App.getRealm().executeTransactionAsync(new Realm.Transaction() {
								@Override
								public void execute(Realm realm) {
									EnforcementMode enforcementMode = realm.where(
											EnforcementMode.class)
											.equalTo("id", enforcementId)
											.findFirst();

									enforcementMode = realm.copyToRealmOrUpdate(enforcementMode);
									// Once allUploaded is set, uploadEnforcement no longer selects
									// this record, which ends its chain.
									enforcementMode.setAllUploaded(true);
								}
							}, new Realm.Transaction.OnSuccess() {
								@Override
								public void onSuccess() {
									// UploadEnforcementSuccessEvent is for other listeners.
									// UploadEnforcementEvent is received by onUpload in this same
									// service, which starts the next unfinished record, or does
									// nothing when uploadEnforcement finds none.
									EventBus.getDefault().post(new Event.UploadEnforcementSuccessEvent());
									EventBus.getDefault().post(new Event.UploadEnforcementEvent());
								}
							}, new Realm.Transaction.OnError() {
								@Override
								public void onError(Throwable error) {
									LogUtils.e(error);
									ToastUtils.showShort(error.getMessage());
								}
							});
		} else {
			Realm secondRealm = App.getRealm();
			EnforcementMode enforcementMode = secondRealm.where(EnforcementMode.class)
					.equalTo("id", enforcementId)
					.findFirst();

			final String exhibitId = exhibitMode.getId();
			OkHttpClient client = new OkHttpClient.Builder()
					.build();
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);

			if (!TextUtils.isEmpty(exhibitMode.getNetId())) {
				builder.addFormDataPart("id", exhibitMode.getNetId());
			}

			// Exhibits use item-prefixed form names; name and time are always sent, while
			// specification, quantity, price, address and type are added only when non-empty. No
			// attachment is sent for exhibits.
			builder
					.addFormDataPart("recordId", enforcementMode.getNetId())
					.addFormDataPart("itemName", exhibitMode.getExhibitName())
					.addFormDataPart("itemTime", String.valueOf(exhibitMode.getExhibitTime()));

			if (!TextUtils.isEmpty(exhibitMode.getExhibitSpecification())) {
				builder.addFormDataPart("itemSpecification", exhibitMode.getExhibitSpecification());
			}

			if (!TextUtils.isEmpty(exhibitMode.getExhibitQuantity())) {
				builder.addFormDataPart("itemNumber", exhibitMode.getExhibitQuantity());
			}

			if (!TextUtils.isEmpty(exhibitMode.getExhibitPrice())) {
				builder.addFormDataPart("itemPrice", exhibitMode.getExhibitPrice());
			}

			if (!TextUtils.isEmpty(exhibitMode.getExhibitAddress())) {
				builder.addFormDataPart("itemLocation", exhibitMode.getExhibitAddress());
			}

			if (!TextUtils.isEmpty(exhibitMode.getExhibitType())) {
				builder.addFormDataPart("itemType", exhibitMode.getExhibitType());
			}

			MultipartBody body = builder.build();
			System.out.println("post exhibit url is "+ "http://203.0.113.10:9010/zlt/items/saveOrUpdate");

			final Request request = new Request.Builder()
					.url(ServerUrl.of("http://203.0.113.10:9010/zlt/items/saveOrUpdate"))
					.method("POST", body)
					.build();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Response response = client.newCall(request).execute();
						String result = response.body().string();
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(result)
										&& result.contains("ok")) {
									// The exhibit's server id comes from the recordItemsInvolvedId
									// key and becomes netId for later resends.
									final String recordItemsInvolvedId = JSON.parseObject(result).getString("recordItemsInvolvedId");
									App.getRealm().executeTransactionAsync(new Realm.Transaction() {
														@Override
														public void execute(Realm realm) {
															ExhibitMode exhibitMode = realm.where(
																	ExhibitMode.class)
																	.equalTo("id", exhibitId)
																	.findFirst();

															exhibitMode = realm.copyToRealmOrUpdate(exhibitMode);
															exhibitMode.setUploaded(true);
															exhibitMode.setNetId(recordItemsInvolvedId);
														}
													}, new Realm.Transaction.OnSuccess() {
														@Override
														public void onSuccess() {
															uploadExhibit(enforcementId);
														}
													}, new Realm.Transaction.OnError() {
														@Override
														public void onError(Throwable error) {
															LogUtils.e(error);
															ToastUtils.showShort(error.getMessage());
														}
													});
								} else {
									LogUtils.e(result);
								}
							}
						});
					} catch (IOException e) {
						LogUtils.e(e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered once per service instance, paired with the unregister in onDestroy; EventBus
		// throws if the same subscriber is registered twice.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering the listener and cancelling pending checks keeps callbacks from starting
		// new upload chains after the service is gone.
		NetworkUtils.unregisterNetworkStatusChangedListener(this);
		if (checkNetAvailableTask != null) {
			ThreadUtils.cancel(checkNetAvailableTask);
		}
		if (checkWifiAvailableTask != null) {
			ThreadUtils.cancel(checkWifiAvailableTask);
		}
		// true also removes the ongoing notification.
		stopForeground(true);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * MAIN thread mode keeps readyUpload and the later Realm reads on the main thread, whichever
	 * thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpload(Event.UploadEnforcementEvent event) {
		readyUpload(NetworkUtils.getNetworkType());
	}
}
