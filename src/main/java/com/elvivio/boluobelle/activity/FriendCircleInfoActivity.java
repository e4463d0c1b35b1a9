/*
 * Shows one friend-circle moment with its praise count and comments, and sends praise, comment,
 * reply and delete requests about it. load fetches the moment using the app's current latitude and
 * longitude, and show fills the views and the shared comments list that the adapter reads. Every
 * change goes through submit, which on success resets the input and reply target and calls load
 * again. The screen therefore always redraws from the server's answer instead of editing local
 * state. Reports take a separate path: sendData is called with a request code, and onDataRecv
 * answers with a toast.
 */
package com.elvivio.boluobelle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.adapter.FriendCircleCommentAdapter;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.FriendCircleCommentInfo;
import com.elvivio.boluobelle.entity.FriendCircleInfo;
import com.elvivio.boluobelle.network.API;
import com.elvivio.boluobelle.network.RetrofitNetwork;
import com.elvivio.boluobelle.network.retrofitmodule.BaseModule;
import com.elvivio.boluobelle.network.retrofitmodule.QuanImplodedModule;
import com.elvivio.boluobelle.storage.ApiPath;
import com.elvivio.boluobelle.widget.ActionSheetDialog;
import com.elvivio.boluobelle.widget.ConfirmDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 动态详情: one moment (extra "id"), its praises and comments. The praise count toggles the
 * user's praise; a tap on a comment replies to it, or offers to delete it when it is the user's
 * own; the title's right text reports the moment with a chosen reason.
 */
public class FriendCircleInfoActivity extends BaseActivity {

	/**
	 * Request code that sendData passes back to onDataRecv for the report call.
	 */
	private final int F_QUAN_REPORT = 1;

	private int quanId;
	/**
	 * Null until the first load succeeds. The praise click checks it, so nothing is sent before
	 * then.
	 */
	private FriendCircleInfo info;
	private ArrayList<FriendCircleCommentInfo> comments = new ArrayList<>();
	/** The author of the comment being answered, 0 for a plain comment. */
	private int replyUid;

	private ImageView avatarImage;
	private TextView nicknameText;
	private TextView contentText;
	private ImageView coverImage;
	private TextView praiseText;
	private EditText commentInput;
	private Button sendButton;
	private FriendCircleCommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle_info);
		quanId = getIntent().getIntExtra("id", 0);
		initTitle(new String[]{"", getString(R.string.circle_info_title), getString(R.string.circle_info_report)});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		avatarImage = (ImageView) findViewById(R.id.iv_avatar);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		contentText = (TextView) findViewById(R.id.tv_text);
		coverImage = (ImageView) findViewById(R.id.iv_cover);
		praiseText = (TextView) findViewById(R.id.tv_praise);
		commentInput = (EditText) findViewById(R.id.et_comment);
		sendButton = (Button) findViewById(R.id.btn_send);
		adapter = new FriendCircleCommentAdapter(this, comments);
		((ListView) findViewById(R.id.lv_comment)).setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		praiseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					API.QuanApi api = RetrofitNetwork.retrofitAPI.create(API.QuanApi.class);
					int uid = mApplication.mUserInfo.getUid();
					// The request depends on the praise flag from the last load: an existing
					// praise sends delPraise, otherwise addPraise.
					submit(info.isIs_praise() ? api.delPraise(uid, quanId) : api.addPraise(uid, quanId));
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = commentInput.getText().toString().trim();
				// Blank or all-space input is refused with a toast before any request is made.
				if (TextUtils.isEmpty(text)) {
					showCustomToast("请输入文字");
					return;
				}
				submit(RetrofitNetwork.retrofitAPI.create(API.QuanApi.class)
						.addComment(quanId, mApplication.mUserInfo.getUid(), replyUid, text));
			}
		});
		mTvTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReport();
			}
		});
	}

	@Override
	protected void init() {
		load();
	}

	private void load() {
		RetrofitNetwork.retrofitAPI.create(API.QuanApi.class)
				.getImploded(quanId, "" + mApplication.mLat, "" + mApplication.mLng)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// The subscriber is raw, so the value is cast to the module type this call
						// returns.
						QuanImplodedModule module = (QuanImplodedModule) o;
						if (isCorrectRet(module)) {
							show(module);
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showCustomToast("请连接网络");
					}
				});
	}

	private void show(QuanImplodedModule module) {
		info = module.getInfo();
		if (info.getUser() != null) {
			ImageLoader.display(avatarImage, info.getUser().getAvatar(), true, R.drawable.pic_user_default);
			nicknameText.setText(info.getUser().getNickname());
		}
		contentText.setText(info.getText());
		// A live recording's cover takes priority over a short video's. With neither, the cover
		// keeps whatever it already showed.
		if (info.getLive_record_all() != null) {
			ImageLoader.display(coverImage, info.getLive_record_all().getCover());
		} else if (info.getShort_video() != null) {
			ImageLoader.display(coverImage, info.getShort_video().getCover());
		}
		praiseText.setText((info.isIs_praise() ? "已赞 " : "赞 ") + info.getPraises());
		// The list is cleared and refilled in place because the adapter holds this same list
		// object.
		comments.clear();
		if (module.getComment() != null) {
			comments.addAll(module.getComment());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends a praise, comment or deletion; a good answer clears the input and shows the moment
	 * again as the server now has it.
	 */
	private void submit(Observable<? extends BaseModule> request) {
		request.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						if (isCorrectRet((BaseModule) o)) {
							// Even a praise toggle resets the input and drops any pending reply
							// target.
							commentInput.setText("");
							commentInput.setHint(R.string.circle_info_comment_hint);
							replyUid = 0;
							load();
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showCustomToast("请连接网络");
					}
				});
	}

	/**
	 * Called by FriendCircleCommentAdapter when a comment row is tapped.
	 */
	public void onCommentClick(int position) {
		// position indexes the same comments list that the adapter shows.
		final FriendCircleCommentInfo comment = comments.get(position);
		// The user's own comments offer deletion, and anyone else's comment becomes the reply
		// target.
		if (comment.getUid() == mApplication.mUserInfo.getUid()) {
			new ConfirmDialog(this).builder().setMsg("删除这条评论?")
					.setPositiveButton("删除", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submit(RetrofitNetwork.retrofitAPI.create(API.QuanApi.class).delComment(comment.getId()));
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else {
			// Stays the reply target until a successful submit sets it back to 0.
			replyUid = comment.getUid();
			commentInput.setHint("回复 " + comment.getUser().getNickname());
			commentInput.requestFocus();
		}
	}

	private void showReport() {
		final String[] reasons = getResources().getStringArray(R.array.circle_report_reasons);
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
		// Adds one sheet item per reason from the resource array. The chosen reason is sent as the
		// report text along with the moment id.
		for (final String reason : reasons) {
			dialog.addSheetItem(reason, ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					StringBuilder sb = new StringBuilder();
					sb.append("appsecret=");
					sb.append("YOUR_APP_SECRET");
					addSome(sb, "id", "" + quanId);
					addSome(sb, "text", reason);
					sendData(ApiPath.QUAN_REPORT, sb.toString(), F_QUAN_REPORT, null);
				}
			});
		}
		dialog.show();
	}

	@Override
	protected void onDataRecv(JSONObject obj, int iCode) {
		// Only the report answer arrives here. The other requests are handled by their own
		// subscribers.
		if (iCode == F_QUAN_REPORT) {
			showCustomToast("举报成功");
		}
	}
}
