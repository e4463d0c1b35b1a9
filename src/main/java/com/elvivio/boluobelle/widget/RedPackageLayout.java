/*
 * Shows one red packet at a time and keeps a queue of the others. show() fills the views for one
 * packet, and open() spins the button and, when the context is a BaseLiveActivity, asks it to
 * fetch the packet. The activity then calls onGrabResult or onGrabFailed, and both go through
 * showResult. close() drops the current packet from the queue and shows the next one or hides the
 * layout. When a packet is replaced or closed while its request is running, the pending answer is
 * counted in staleAnswers so it does not overwrite the packet now on screen.
 */
package com.elvivio.boluobelle.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.boluobelle.BaseLiveActivity;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.common.ImageLoader;
import com.elvivio.boluobelle.entity.Gpmsg;
import com.elvivio.boluobelle.network.retrofitmodule.UserRedPacketModule;

import java.util.ArrayList;

/**
 * A red packet in the room: the sender and the gold, and an "open" button that grabs it through
 * the live activity (user/robbed_redpacket); the activity hands the answer to onGrabResult or
 * onGrabFailed, which show what was grabbed. Packets taken from the room's packet list are
 * registered with addRedPacket; closing a packet shows the next registered one.
 */
public class RedPackageLayout extends FrameLayout implements View.OnClickListener {

	private ImageView avatarView;
	private TextView nameText, goldText, openButton, resultText;
	private ObjectAnimator openAnimator;
	/**
	 * The packet on screen, which is null after close() or release(). open() and
	 * getCurrentPacketId depend on it.
	 */
	private Gpmsg currentPacket;
	/**
	 * Set once the current packet has been opened, so a second open() on the same packet is
	 * ignored.
	 */
	private boolean opened;
	/**
	 * The number of answers still due for packets that were abandoned while spinning. showResult
	 * swallows that many answers before it shows one. Example: packet A is spinning when show(B)
	 * runs, so the count becomes 1, and A's late answer is dropped instead of appearing on B.
	 */
	private int staleAnswers;
	private ArrayList<Gpmsg> packets = new ArrayList<Gpmsg>();
	private Context context;

	public RedPackageLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RedPackageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public RedPackageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_red_package, this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameText = (TextView) findViewById(R.id.tv_name);
		goldText = (TextView) findViewById(R.id.tv_gold);
		openButton = (TextView) findViewById(R.id.tv_open);
		resultText = (TextView) findViewById(R.id.tv_result);
		openButton.setOnClickListener(this);
		findViewById(R.id.tv_close).setOnClickListener(this);
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_open) {
			open();
		} else if (v.getId() == R.id.tv_close) {
			close();
		}
	}

	public void show(Gpmsg data) {
		// Must run before currentPacket changes, so that an answer still due for the old packet is
		// counted as stale.
		dropPendingOpen();
		currentPacket = data;
		opened = false;
		ImageLoader.display(avatarView, data.getRedpocketAvatar(), true, R.drawable.pic_user_default);
		nameText.setText(data.getRedpocketName() + "的红包");
		goldText.setText(data.getRedpocketGold() + "金币");
		// Resets the rotation left by a cancelled spin, so the new packet's button starts flat.
		openButton.setRotationY(0);
		openButton.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}

	public void addRedPacket(Gpmsg data) {
		for (Gpmsg packet : packets) {
			// Packets are told apart by id, so one packet announced twice is queued once, and the
			// id must not be null.
			if (packet.getRedpocketId().equals(data.getRedpocketId())) {
				return;
			}
		}
		packets.add(data);
	}

	/**
	 * Goes on from the packet on screen: a packet not yet opened (data, when given, takes its
	 * place) is opened now; otherwise the next registered packet is shown, or the layout closes.
	 */
	public void showNext(Gpmsg data) {
		if (data != null) {
			show(data);
		}
		// After show(data) the new packet is unopened, so a non-null data argument always leads to
		// open(). Without data, an opened or missing packet closes and the next one in the queue
		// comes up.
		if (currentPacket != null && !opened) {
			open();
		} else {
			close();
		}
	}

	public String getCurrentPacketId() {
		return currentPacket != null ? currentPacket.getRedpocketId() : null;
	}

	public void onGrabResult(UserRedPacketModule module) {
		// A ret of 0 shows the gold won. Any other value shows the server's message as it stands.
		if (module.getRet() == 0) {
			showResult("抢到" + module.getGold() + "金币");
		} else {
			showResult(module.getMsg());
		}
	}

	public void onGrabFailed() {
		showResult("手慢了，红包已被抢完");
	}

	/**
	 * Hides the open button, so the packet on screen can only be opened through showNext.
	 */
	public void setIconVisible(boolean visible) {
		openButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void release() {
		if (openAnimator != null) {
			openAnimator.cancel();
		}
		packets.clear();
		// The layout's visibility is not changed here, and the animator is cancelled without
		// counting a stale answer.
		currentPacket = null;
	}

	private void open() {
		if (currentPacket == null || opened) {
			return;
		}
		opened = true;
		// Shows the button again for the spin, even after setIconVisible(false) hid it.
		openButton.setVisibility(View.VISIBLE);
		// The coin turns until the answer comes.
		openAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0f, 360f);
		// One full turn every 600 ms, repeated until showResult or dropPendingOpen cancels it.
		openAnimator.setDuration(600);
		openAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		openAnimator.start();
		// The fetch is only requested when the layout sits in a BaseLiveActivity, which is what
		// later calls onGrabResult or onGrabFailed.
		if (context instanceof BaseLiveActivity) {
			((BaseLiveActivity) context).fetchRedPacketInfo(currentPacket);
		}
	}

	private void showResult(String text) {
		if (staleAnswers > 0) {
			staleAnswers--;
			return;
		}
		if (openAnimator != null) {
			openAnimator.cancel();
		}
		openButton.setVisibility(View.GONE);
		resultText.setText(text);
		resultText.setVisibility(View.VISIBLE);
	}

	private void close() {
		dropPendingOpen();
		if (currentPacket != null) {
			// Removal uses Gpmsg.equals, so a packet shown through show() that was never queued
			// leaves the queue unchanged.
			packets.remove(currentPacket);
		}
		currentPacket = null;
		if (packets.size() > 0) {
			// Example: with the queue [A, B] and A on screen, closing A removes it and shows B.
			// Once the queue is empty the layout is hidden.
			show(packets.get(0));
		} else {
			setVisibility(View.GONE);
		}
	}

	/** A packet still spinning is stopped, and its answer, when it comes, is dropped as stale. */
	private void dropPendingOpen() {
		// Only a running spin means a request is still waiting, so a packet whose answer already
		// came adds nothing to the count.
		if (openAnimator != null && openAnimator.isRunning()) {
			staleAnswers++;
			openAnimator.cancel();
		}
	}
}
