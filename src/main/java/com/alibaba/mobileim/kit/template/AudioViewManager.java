/*
 * Renders audio template messages in a chat list and plays their sound files when a row is tapped.
 * createView inflates a row holding left, right and center audio bubbles and caches those views in
 * a ViewHolder tag. bindView reads that tag, lays out one bubble per message and queues messages
 * whose audio is not yet downloaded in pendingDownloads, which refreshAudioMessages turns into
 * download tasks. A tap on the content layout reaches onClick, which reads the position tag set
 * during binding and calls playAudio. One AudioPlayer, the animating flipper and icon,
 * playingPosition and the idle flag are shared by playAudio, stopPlaying and onCompletion.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.UrlKeys;
import com.alibaba.mobileim.channel.util.WxLogger;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.kit.chat.task.AudioDownloadTask;
import com.alibaba.mobileim.kit.common.AudioPlayer;
import com.alibaba.mobileim.kit.contact.ContactSelection;
import com.alibaba.mobileim.lib.model.datamodel.DataModelHelper;
import com.alibaba.mobileim.lib.model.message.IFileMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.sdk.android.AliwxResources;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * Serves both as the player's completion listener and as the click listener that bindView attaches
 * to each row's content layout.
 */
public class AudioViewManager extends BaseTemplateAdapter implements MediaPlayer.OnCompletionListener, View.OnClickListener {

	/**
	 * Row index of the message being played; set in playAudio, reset to -1 by stopPlaying and
	 * onCompletion, and compared in bindView so the playing row keeps its not-playing icon hidden.
	 */
	private int playingPosition;

	/**
	 * Created on the first successful playAudio call and null until then, which isPlaying and
	 * stopPlaying check for.
	 */
	private AudioPlayer audioPlayer;
	/**
	 * Flipper and icon of the row that started playback, kept so the next playAudio, stopPlaying
	 * or onCompletion can stop that animation and show the icon again.
	 */
	private ViewFlipper playingFlipper;
	private ImageView playingIcon;

	// 正在下载语音的消息
	private Set<IFileMessage> pendingDownloads;

	/**
	 * Passed to every AudioDownloadTask started in refreshAudioMessages.
	 */
	private BaseAdapter adapter;

	/**
	 * All three listeners are optional; when one is null, createView and bindView skip wiring it.
	 */
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	private View.OnClickListener sendStateClickListener;
	// 播放完成提示音
	private MediaPlayer completionPlayer;
	/**
	 * Cleared by playAudio just before playback and set again at the end of onCompletion; the
	 * completion tone only plays while it is false.
	 */
	private boolean idle = true;

	/**
	 * Screen density that layoutAudioItem uses to turn dp sizes into pixels.
	 */
	private float density;
	/**
	 * The side chosen in bindView and playAudio compares the author with this cached id, while
	 * layoutAudioItem receives the id that bindView reads again on each call.
	 */
	private String loginUserId;

	/**
	 * Reads the login user id and display density once, and keeps the adapter and listeners for
	 * later binding and downloads.
	 */
	public AudioViewManager(Context context, List<YWMessage> messages, BaseAdapter adapter,
			View.OnLongClickListener longClickListener, View.OnClickListener clickListener,
			View.OnClickListener sendStateClickListener) {
		super(context, messages);
		loginUserId = WXAPI.getInstance().getLoginUserId();
		density = context.getResources().getDisplayMetrics().density;
		pendingDownloads = new LinkedHashSet<IFileMessage>();
		this.adapter = adapter;
		this.longClickListener = longClickListener;
		this.clickListener = clickListener;
		this.sendStateClickListener = sendStateClickListener;
	}

	/**
	 * Holds all three bubble variants (left for other authors, right for the login user, center
	 * full width) plus avatar, timestamp and send-state views, so binding toggles visibility
	 * instead of searching the view tree each time.
	 */
	private class ViewHolder {
		private TextView rightTime;
		private ProgressBar rightProgress;
		private ImageView rightFail;
		private ImageView rightNotPlaying;
		private ViewFlipper rightFlipper;
		private View rightLayout;

		private TextView leftTime;
		private ProgressBar leftProgress;
		private ImageView leftFail;
		private ImageView leftNotPlaying;
		private ViewFlipper leftFlipper;
		private View leftLayout;

		private TextView centerTime;
		private ProgressBar centerProgress;
		private ImageView centerFail;
		private ImageView centerNotPlaying;
		private ViewFlipper centerFlipper;
		private View centerLayout;

		public View sendState;
		public View sendStateProgress;

		protected ImageView leftHead;
		protected ImageView rightHead;
		protected TextView showTime;
		protected ImageView line;
		private View contentLayout;
		protected TextView leftName;
		private TextView fromText;
	}

	/**
	 * Each view is looked up once and the holder is stored as the root tag; bindView casts that
	 * tag back, so any view passed to bindView must come from this method.
	 */
	public View createView() {
		View view = View.inflate(context, AliwxResources.layout.aliwx_template_audio_item, null);

		ViewHolder h = new ViewHolder();
		h.rightTime = (TextView) view.findViewById(AliwxResources.id.audio_right_time);
		h.rightProgress = (ProgressBar) view.findViewById(AliwxResources.id.download_right_audio_progress);
		h.rightFail = (ImageView) view.findViewById(AliwxResources.id.download_right_audio_fail);
		h.rightNotPlaying = (ImageView) view.findViewById(AliwxResources.id.right_audio_notplaying);
		h.rightFlipper = (ViewFlipper) view.findViewById(AliwxResources.id.right_audio);
		h.rightLayout = view.findViewById(AliwxResources.id.right_audio_layout);

		h.leftTime = (TextView) view.findViewById(AliwxResources.id.audio_left_time);
		h.leftProgress = (ProgressBar) view.findViewById(AliwxResources.id.download_audio_progress);
		h.leftFail = (ImageView) view.findViewById(AliwxResources.id.download_audio_fail);
		h.leftNotPlaying = (ImageView) view.findViewById(AliwxResources.id.left_audio_notplaying);
		h.leftFlipper = (ViewFlipper) view.findViewById(AliwxResources.id.left_audio);
		h.leftLayout = view.findViewById(AliwxResources.id.left_audio_layout);

		h.centerTime = (TextView) view.findViewById(AliwxResources.id.audio_center_time);
		h.centerProgress = (ProgressBar) view.findViewById(AliwxResources.id.center_audio_progress);
		h.centerFail = (ImageView) view.findViewById(AliwxResources.id.center_audio_fail);
		h.centerNotPlaying = (ImageView) view.findViewById(AliwxResources.id.center_audio_notplaying);
		h.centerFlipper = (ViewFlipper) view.findViewById(AliwxResources.id.center_audio);
		h.centerLayout = view.findViewById(AliwxResources.id.center_audio_layout);

		h.sendState = view.findViewById(AliwxResources.id.send_state);
		h.sendStateProgress = view.findViewById(AliwxResources.id.send_state_progress);

		h.leftHead = (ImageView) view.findViewById(AliwxResources.id.left_head);
		h.rightHead = (ImageView) view.findViewById(AliwxResources.id.right_head);
		// Avatar taps go to the shared clickListener; layoutAudioItem tags each head view with the
		// author id.
		if (clickListener != null) {
			h.leftHead.setOnClickListener(clickListener);
			h.rightHead.setOnClickListener(clickListener);
		}
		h.showTime = (TextView) view.findViewById(AliwxResources.id.show_time);
		h.line = (ImageView) view.findViewById(AliwxResources.id.line);
		h.contentLayout = view.findViewById(AliwxResources.id.content_layout);//评论内容的layout，复用
		h.fromText = (TextView) view.findViewById(AliwxResources.id.left_from);
		h.leftName = (TextView) view.findViewById(AliwxResources.id.left_name);

        if (sendStateClickListener != null) {
            h.sendState.setOnClickListener(sendStateClickListener);
        }
		view.setTag(h);
		return view;
	}

	/**
	 * Returns true whenever position is inside messages, even for template ids that are not audio,
	 * and false otherwise, leaving the view untouched.
	 */
	public boolean bindView(View view, int position, final ContactSelection chatBox) {
		boolean rc = false;
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		if (messages != null && position >= 0 && position < messages.size()) {
			YWMessage msg = messages.get(position);
			
			int tmpId = 0;
			BaseTemplateMsg baseTmpMsg = null;
			if (msg instanceof TemplateMessage) {
			    tmpId = ((TemplateMessage) msg).getTmpid();
			    baseTmpMsg = ((TemplateMessage) msg).getTemplateMsg();
			}
			// onClick reads this keyed tag to find the message to play.
			viewHolder.contentLayout.setTag(AliwxResources.id.pubplat_list_position, Integer.valueOf(position));
			viewHolder.contentLayout.setOnClickListener(this);
			// With a long-click listener, the position is also stored as the view's default tag,
			// alongside the keyed tag above.
			if (longClickListener != null) {
				viewHolder.contentLayout.setOnLongClickListener(longClickListener);
				viewHolder.contentLayout.setTag(Integer.valueOf(position));
			}
			// 语音模板消息
			if (tmpId == 20006) {
				// p stays "center" when chatBox is null, and then layoutAudioItem and bindTime are
				// skipped. Otherwise the message's layout string is used, and any value other than
				// "center", null included, becomes "right" for the login user's messages or "left"
				// for others; for example "side" from another user gives "left".
				String p = "center";
				if (msg instanceof TemplateMessage && chatBox != null) {
					p = ((TemplateMessage) msg).getLayout();
					layoutAudioItem(chatBox, viewHolder, (AudioTemplateMsg) baseTmpMsg,
							WXAPI.getInstance().getLoginUserId(), p,
							msg.getAuthorUserId(), msg);
					bindTime(position, viewHolder.showTime, viewHolder.line);
				}

				if (!"center".equals(p)) {
					if (TextUtils.equals(loginUserId, msg.getAuthorUserId())) {
						p = "right";
					} else {
						p = "left";
					}
				}

				// All nine status views are hidden first because a recycled row may still show the
				// previous message's state; at most one is shown again below.
				viewHolder.leftProgress.setVisibility(View.GONE);
				viewHolder.leftFail.setVisibility(View.GONE);
				viewHolder.leftNotPlaying.setVisibility(View.GONE);
				viewHolder.centerProgress.setVisibility(View.GONE);
				viewHolder.centerFail.setVisibility(View.GONE);
				viewHolder.centerNotPlaying.setVisibility(View.GONE);
				viewHolder.rightProgress.setVisibility(View.GONE);
				viewHolder.rightFail.setVisibility(View.GONE);
				viewHolder.rightNotPlaying.setVisibility(View.GONE);

				// On the chosen side, download state init shows a spinner and queues the message
				// for refreshAudioMessages, fail shows the failure icon, and any other state shows
				// the not-playing icon unless this row is the one playing. For example, with
				// position 3 playing, binding row 3 leaves the icon hidden while row 4 shows it.
				if (p.equals("center")) {
				    IFileMessage fileMsg = (IFileMessage) msg;
					boolean isPlaying = isPlaying();
					if (fileMsg.getDownloadState() == YWMessageType.DownloadState.init) {
						viewHolder.centerProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMsg);
					} else if (fileMsg.getDownloadState() == YWMessageType.DownloadState.fail) {
						viewHolder.centerFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							viewHolder.centerNotPlaying.setVisibility(View.VISIBLE);
						} else if (isPlaying && position != getPlayingPosition()) {
							viewHolder.centerNotPlaying.setVisibility(View.VISIBLE);
						}
					}

				} else if (p.equals("right")) {
				    IFileMessage fileMsg = (IFileMessage) msg;
					boolean isPlaying = isPlaying();
					if (fileMsg.getDownloadState() == YWMessageType.DownloadState.init) {
						viewHolder.rightProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMsg);
					} else if (fileMsg.getDownloadState() == YWMessageType.DownloadState.fail) {
						viewHolder.rightFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							viewHolder.rightNotPlaying.setVisibility(View.VISIBLE);
						} else if (isPlaying && position != getPlayingPosition()) {
							viewHolder.rightNotPlaying.setVisibility(View.VISIBLE);
						}
					}
				} else if (p.equals("left")) {
				    IFileMessage fileMsg = (IFileMessage) msg;
					boolean isPlaying = isPlaying();
					if (fileMsg.getDownloadState() == YWMessageType.DownloadState.init) {
						viewHolder.leftProgress.setVisibility(View.VISIBLE);
						pendingDownloads.add(fileMsg);
					} else if (fileMsg.getDownloadState() == YWMessageType.DownloadState.fail) {
						viewHolder.leftFail.setVisibility(View.VISIBLE);
					} else {
						if (!isPlaying) {
							viewHolder.leftNotPlaying.setVisibility(View.VISIBLE);
						} else if (isPlaying && position != getPlayingPosition()) {
							viewHolder.leftNotPlaying.setVisibility(View.VISIBLE);
						}
					}
				}
				// The source label is hidden when empty so a recycled row does not keep old text.
				String from = baseTmpMsg.getFrom();
				if (!TextUtils.isEmpty(from)) {
					viewHolder.fromText.setText(from);
					viewHolder.fromText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.fromText.setVisibility(View.GONE);
				}
			}
			rc = true;
		}

		return rc;

	}

	/*
	 * 语音条布局
	 */
	protected void layoutAudioItem(final ContactSelection chatBox, ViewHolder viewHolder, AudioTemplateMsg message,
			String loginId, String layout, String authorUserId, YWMessage msg) {
		// showContent becomes 1 only for layout "side", ignoring case; any other value, including
		// empty or null, draws the full-width center bubble.
		int showContent = 0;

		if (!TextUtils.isEmpty(layout)) {
			if (layout.equalsIgnoreCase("side")) {
				showContent = 1;
			}
		}

		// Every side-specific view is hidden first, then one branch below shows its own views
		// again.
		viewHolder.sendState.setVisibility(View.GONE);
		viewHolder.sendStateProgress.setVisibility(View.GONE);
		viewHolder.leftLayout.setVisibility(View.GONE);
		viewHolder.centerLayout.setVisibility(View.GONE);
		viewHolder.rightLayout.setVisibility(View.GONE);
		viewHolder.leftHead.setVisibility(View.GONE);
		viewHolder.rightHead.setVisibility(View.GONE);
		viewHolder.leftName.setVisibility(View.GONE);
		
		// Masking keeps the low 32 bits as a non-negative long, so a reading with all bits set
		// becomes 4294967295 instead of -1.
		long playTime = message.getPlayTime() & 0xffffffffL;

		float minBar = 54;
		float audio_text_size = 30;
		// The label uses the unclamped value, so 75 seconds shows 75" while the width below is
		// computed with 60.
		String timeText = playTime + "\"";
		if (playTime > 60) {
			playTime = 60;
		}

		// Width grows linearly as ratio times seconds plus 54 dp, scaled by density and rounded by
		// adding 0.5 before truncating. At density 2, 10 s gives (16.949 + 54) × 2 + 0.5 =
		// 142.398, so 142 px, and 60 s or more gives 311 px; the height is 30 dp, 60 px.
		double ratio = 1.694915254237288;
		int height = (int) (audio_text_size * density + 0.5);
		int width = (int) (((ratio * playTime) + minBar) * density + 0.5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		// Only the left and right bubbles use these params; the center branches stretch the
		// content layout to the parent width instead.
		if (TextUtils.equals(loginId, authorUserId)) {
			if (showContent != 0) {
				viewHolder.rightTime.setText(timeText);
				chatBox.setHeadView(viewHolder.rightHead, authorUserId, msg.getAuthorAppkey(), true);
				viewHolder.rightHead.setVisibility(View.VISIBLE);
				viewHolder.rightHead.setTag(AliwxResources.id.head, authorUserId);

				viewHolder.rightLayout.setVisibility(View.VISIBLE);
				viewHolder.rightLayout.setLayoutParams(params);

				// Both anchors are set, the opposite one cleared with 0, because a recycled row's
				// params still carry the rules of an earlier left-side binding and would otherwise
				// hold both RIGHT_OF and LEFT_OF.
				RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) viewHolder.contentLayout
						.getLayoutParams();
				params8.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params8.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params8.addRule(RelativeLayout.LEFT_OF, AliwxResources.id.right_head);
				params8.addRule(RelativeLayout.RIGHT_OF, 0);
				viewHolder.contentLayout.setLayoutParams(params8);
				viewHolder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_comment_r);

				// An unsent message shows the resend view, tagged with the message for
				// sendStateClickListener; a sending one shows progress; any other state leaves
				// both hidden.
				if (msg.getHasSend() == YWMessageType.SendState.init) {
					viewHolder.sendState.setVisibility(View.VISIBLE);
					viewHolder.sendState.setTag(msg);
				} else if (msg.getHasSend() == YWMessageType.SendState.sending) {
					viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
				}
			} else {
				// Centered own messages show no avatar and no send state.
				viewHolder.rightHead.setVisibility(View.GONE);
				viewHolder.centerLayout.setVisibility(View.VISIBLE);
				viewHolder.centerTime.setText(timeText);
				ViewGroup.LayoutParams params1 = viewHolder.contentLayout.getLayoutParams();
				params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
				viewHolder.contentLayout.setLayoutParams(params1);

				viewHolder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_center_audio_backgroud_from);
			}
		} else {
			if (showContent != 0) {
				viewHolder.leftTime.setText(timeText);
				viewHolder.leftTime.setVisibility(View.VISIBLE);
				viewHolder.leftHead.setTag(AliwxResources.id.head, authorUserId);
				chatBox.setHeadView(viewHolder.leftHead, authorUserId, msg.getAuthorAppkey(), false);
				viewHolder.leftHead.setVisibility(View.VISIBLE);

				viewHolder.leftLayout.setVisibility(View.VISIBLE);
				viewHolder.leftLayout.setLayoutParams(params);

				// Mirror of the right-side case: anchored to the left head, with the right-side
				// anchor cleared.
				RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) viewHolder.contentLayout
						.getLayoutParams();
				params7.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params7.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params7.addRule(RelativeLayout.RIGHT_OF, AliwxResources.id.left_head);
				params7.addRule(RelativeLayout.LEFT_OF, 0);
				viewHolder.contentLayout.setLayoutParams(params7);

				viewHolder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_comment_l);
				bindSenderName(viewHolder.leftName, msg);
			} else {
				// Centered messages from others show neither avatar nor sender name.
				viewHolder.leftHead.setVisibility(View.GONE);

				viewHolder.centerLayout.setVisibility(View.VISIBLE);
				viewHolder.centerTime.setText(timeText);
				viewHolder.centerTime.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params12 = viewHolder.contentLayout.getLayoutParams();
				params12.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				params12.width = ViewGroup.LayoutParams.MATCH_PARENT;
				viewHolder.contentLayout.setLayoutParams(params12);

				viewHolder.contentLayout.setBackgroundResource(AliwxResources.drawable.aliwx_center_audio_backgroud_from);
			}
		}

	}

	/**
	 * Does nothing unless the download state is success and msg is a Message with an
	 * AudioTemplateMsg body. It first marks the message read, then picks the flipper and icon of
	 * the message's side and either starts playback or, when something is already playing, stops
	 * it and starts this item only if its flipper is a different view, so tapping the playing row
	 * just stops it.
	 */
	public void playAudio(YWMessage msg, final View baseItemView, final int position) {
	    IFileMessage fileMsg = (IFileMessage) msg;
		YWMessageType.DownloadState state = fileMsg.getDownloadState();
		if (state == YWMessageType.DownloadState.success) {
			if (audioPlayer == null) {
				audioPlayer = new AudioPlayer();
				audioPlayer.setOnCompletionListener(this);
			}
			if (msg instanceof Message) {
				if (((Message) msg).getHasRead() != YWMessageType.ReadState.read) {
					((Message) msg).setHasRead(YWMessageType.ReadState.read);
					// The read state is saved in the messages table by messageId, sendId and
					// conversationId, and the row's unread marker is hidden at once instead of
					// waiting for a rebind.
					DataModelHelper.updateMessage(IMChannel.getAppContext(), Constract.Messages.CONTENT_URI,
							WXAPI.getInstance().getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
							new String[]{((Message) msg).getMsgId() + "",
									((Message) msg).getAuthorUserId(),
									((Message) msg).getConversationId()}, (Message) msg);
					View unreadView = baseItemView.findViewById(AliwxResources.id.audio_unread);
					if (unreadView != null) {
						unreadView.setVisibility(View.GONE);
					}
				}
				ViewFlipper playViewFlipper = null;
				ImageView notPlayingIcon = null;
				String layout = "center";
				BaseTemplateMsg baseTmpMsg = null;
				if (msg instanceof TemplateMessage) {
				    baseTmpMsg = ((TemplateMessage) msg).getTemplateMsg();
					layout = ((TemplateMessage) msg).getLayout();
				}
				
				if (baseTmpMsg instanceof AudioTemplateMsg) {
				    AudioTemplateMsg audioMsg = (AudioTemplateMsg) baseTmpMsg;
					// Same side rule as bindView, so playback animates the bubble that binding
					// made visible.
					if (!"center".equals(layout)) {
						if (TextUtils.equals(loginUserId, msg.getAuthorUserId())) {
							layout = "right";
						} else {
							layout = "left";
						}
					}
					// Recorded here so a later bindView keeps this row's not-playing icon hidden.
					playingPosition = position;
					String path = audioMsg.getAudioUrl();
					// A URL outside the app storage directory is mapped to that directory plus the
					// file name UrlKeys.toFileName gives it; a path already inside it is played as
					// is.
					if (!TextUtils.isEmpty(path)) {
						if (!path.startsWith(StorageConstant.getFilePath())) {
							String fileName = UrlKeys.toFileName(path);
							path = StorageConstant.getFilePath() + File.separator + fileName;
						}
					}
					if ("right".equals(layout)) {
						playViewFlipper = (ViewFlipper) baseItemView.findViewById(AliwxResources.id.right_audio);
						notPlayingIcon = (ImageView) baseItemView.findViewById(AliwxResources.id.right_audio_notplaying);
					} else if ("left".equals(layout)) {
						playViewFlipper = (ViewFlipper) baseItemView.findViewById(AliwxResources.id.left_audio);
						notPlayingIcon = (ImageView) baseItemView.findViewById(AliwxResources.id.left_audio_notplaying);
					} else if ("center".equals(layout)) {
						playViewFlipper = (ViewFlipper) baseItemView.findViewById(AliwxResources.id.center_audio);
						notPlayingIcon = (ImageView) baseItemView.findViewById(AliwxResources.id.center_audio_notplaying);
					}
					// The previous row is reset to its first frame, hidden with its icon restored,
					// and the player stopped before anything new starts.
					if (audioPlayer.isPlaying()) {
						if (playingFlipper != null) {
							
							playingFlipper.stopFlipping();
							playingFlipper.setDisplayedChild(0);
							playingFlipper.setVisibility(View.GONE);
							if (playingIcon != null) {
								playingIcon.setVisibility(View.VISIBLE);
							}
							audioPlayer.stop();
						}
						// A different row becomes the tracked one and starts playing; for the same
						// row nothing restarts, so the tap acts as a stop.
						if (playViewFlipper != playingFlipper) {
							playingFlipper = playViewFlipper;
							playingFlipper.setVisibility(View.VISIBLE);
							playingFlipper.startFlipping();
							if (notPlayingIcon != playingIcon) {
								playingIcon = notPlayingIcon;
								playingIcon.setVisibility(View.GONE);
							}
							setIdle(false);
							audioPlayer.play(path);
						}
					} else {
						// With nothing playing, this row's views are adopted directly; idle is
						// cleared before play so this track's completion sounds the tone.
						playingFlipper = playViewFlipper;
						playingIcon = notPlayingIcon;
						playingFlipper.setVisibility(View.VISIBLE);
						playingIcon.setVisibility(View.GONE);
						playingFlipper.startFlipping();
						setIdle(false);
						audioPlayer.play(path);
					}
				}
			}
		}

	}

	/**
	 * Both accessors synchronize on this manager, so reads and writes of idle are visible across
	 * threads.
	 */
	private synchronized boolean isIdle() {
		return idle;
	}

	private synchronized void setIdle(boolean idle) {
		this.idle = idle;
	}

	/**
	 * The player is stopped and the position cleared only while it is playing, but the animation
	 * reset below runs either way.
	 */
	public void stopPlaying() {
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
			playingPosition = -1;
		}
		if (playingFlipper != null) {
			playingFlipper.stopFlipping();
			playingFlipper.setDisplayedChild(0);
			playingFlipper.setVisibility(View.GONE);
			if (playingIcon != null) {
				playingIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restores the played row and clears the position; only when playback was started and the
	 * flipper was still animating does it reset the frame and play the completion tone, and idle
	 * returns to true either way.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playingFlipper != null) {
			playingFlipper.setVisibility(View.GONE);
		}
		if (playingIcon != null) {
			playingIcon.setVisibility(View.VISIBLE);
		}
		playingPosition = -1;
		if (!isIdle()) {
			if (playingFlipper != null && playingFlipper.isFlipping()) {
				playingFlipper.stopFlipping();
				playingFlipper.setDisplayedChild(0);
				// The completion player is created when needed and released once its sound ends.
				// MediaPlayer.create returns null on failure, and that case is skipped below.
				if (completionPlayer == null && context != null) {
					completionPlayer = MediaPlayer.create(context, AliwxResources.raw.aliwx_play_completed);
					if (completionPlayer != null) {
						completionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
								// The field is cleared only if it still points at the player that
								// just finished.
								if (completionPlayer == player) {
									completionPlayer = null;
								}
							}
						});
					}
				}
				if (completionPlayer != null) {
					completionPlayer.setLooping(false);
					completionPlayer.start();
				}
			}
		}
		setIdle(true);

	}

	/**
	 * Only taps on content_layout count; the position comes from the keyed tag set in bindView and
	 * is checked again against messages, which may have changed since binding.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == AliwxResources.id.content_layout) {
			WxLogger.d("test", v.getId() + "");
			Object obj = v.getTag(AliwxResources.id.pubplat_list_position);
			if (obj != null && obj instanceof Integer) {
				int position = (Integer) obj;
				if (messages != null && position >= 0 && position < messages.size()) {
					playAudio(messages.get(position), v, position);
				}
			}
		}

	}

	/**
	 * Reports false before the first playback, since the player is created on demand.
	 */
	public boolean isPlaying() {
		return audioPlayer != null ? audioPlayer.isPlaying() : false;
	}

	/**
	 * Drains the queue bindView fills: it calls IMUtil.retainLastEntries with a limit of 10,
	 * starts an AudioDownloadTask for each audio template message with a non-empty URL not already
	 * downloading, then clears the set. A message whose task did not start is queued again only
	 * when bindView sees it still in init state.
	 */
	public void refreshAudioMessages() {
		if (pendingDownloads.size() > 0) {
			IMUtil.retainLastEntries(pendingDownloads, 10);
			// A message bound again stays at its first place, since LinkedHashSet keeps the
			// original insertion order on re-insert.
			for (IFileMessage message : pendingDownloads) {
				BaseTemplateMsg baseTmpMsg = null;
				try {
				    if (message instanceof TemplateMessage) {
				        baseTmpMsg = ((TemplateMessage) message).getTemplateMsg();
				    }
					if (baseTmpMsg instanceof AudioTemplateMsg) {
						String url = ((AudioTemplateMsg) baseTmpMsg).getAudioUrl();
						WxLogger.d("AudioViewManager" + "LOAD_URL ", url);
						if (message != null && !TextUtils.isEmpty(url) && !AudioDownloadTask.isDownloading(url)) {
							new AudioDownloadTask(adapter, (Message) message).execute(url);
						}
					}
				} catch (RejectedExecutionException e) {
					WxLogger.w("AudioViewManager", "refreshAudio", e);
				}

			}
			pendingDownloads.clear();
		}
	}

	/**
	 * -1 after a stop or completion, 0 before any playback.
	 */
	public int getPlayingPosition() {
		return playingPosition;
	}

}
