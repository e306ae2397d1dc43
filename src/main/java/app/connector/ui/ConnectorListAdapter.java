/*
 * Backs a list of camera connections by binding each CameraConnectionInfo to a reused row view
 * that shows its name, serial label, device icon, connection state and a separate NCM status icon.
 * setItems replaces the rows and drops NCM entries of items that are not connected, while
 * setNcmStatus records the status of connected items, keyed by model and serial. Both refresh the
 * list. getView looks those entries up through findNcmStatus and, for Connecting, starts an
 * NcmAnimator that keeps alternating two animations until the status changes. Row and button
 * clicks go to the abstract onItemClick and onInfoButtonClick that subclasses supply.
 */
package app.connector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ClientConnectionState;
import camera.monitor.status.ConnectStatus;
import app.util.AppConstants;

import com.draratro.promobile.ctbm.common.ui.parts.ProgressImage;
import com.draratro.promobile.ctbm.common.ui.parts.adapter.ResourceAdapter;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class ConnectorListAdapter extends ResourceAdapter implements View.OnClickListener {

	private static final Logger LOG = LoggerFactory.getLogger(ConnectorListAdapter.class);
	/**
	 * Own copy of the rows, filled by setItems; positions in getView, getItem and the button tags
	 * index into this list.
	 */
	private final List<CameraConnectionInfo> items = new ArrayList<>();
	/**
	 * Holds at most one entry per model/serial pair, because setNcmStatus removes the old entry
	 * before adding its replacement.
	 */
	private final List<NcmStatusData> ncmStatuses = new ArrayList<>();
	/**
	 * Only the animator started most recently is kept, so any row bound with a non-Connecting
	 * status stops this one, whichever row started it.
	 */
	NcmAnimator activeAnimation;

	/**
	 * Linear search that compares an entry's model name to the primary device's brand and its
	 * serial number to the firmware version; with no match, including an empty status list, it
	 * reports Disable.
	 */
	private ClientConnectionState findNcmStatus(CameraConnectionInfo item) {
		ClientConnectionState status = ClientConnectionState.Disable;
		for (NcmStatusData ncmStatusData : ncmStatuses) {
			if (ncmStatusData.getModelName().equals(item.getPrimaryDevice().getBrand()) && ncmStatusData.getSerialNumber().equals(item.getPrimaryDevice().getFirmwareVersion())) {
				status = ncmStatusData.getNcmStatus();
				break;
			}
		}
		return status;
	}

	/**
	 * Returns false for an empty list and stops at the first connected item.
	 */
	public boolean isAnyConnected() {
		boolean result = false;
		for (CameraConnectionInfo cameraConnectionInfo : this.items) {
			if(cameraConnectionInfo.isConnected()){
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Counts an item as connecting when isRetrying is true; an empty list gives false.
	 */
	public boolean isAnyConnecting() {
		boolean result = false;
		for (CameraConnectionInfo cameraConnectionInfo : this.items) {
			if(cameraConnectionInfo.isRetrying()){
				result = true;
				break;
			}
		}
		return result;
	}

	protected ConnectorListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions are logged and yield null instead of throwing.
		Object result = null;
		if (0 <= position && items.size() > position) {
			result = items.get(position);
		} else {
			LOG.info("getItem : invalid position.");
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids are only stable until setItems reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View targetView;
		// A new row is inflated only when there is no recycled view; its holder caches the child
		// lookups and the click listeners are attached once here.
		if (convertView == null) {
			targetView = inflate(R.layout.layout_connector_list_item);
			ViewHolder holder = new ViewHolder(
					position,
					targetView.findViewById(R.id.layout_connector_list_item_layout),
					(ImageView) targetView.findViewById(R.id.layout_connector_list_item_icon),
					(ImageView) targetView.findViewById(R.id.layout_connector_list_item_icon_connected),
					(ProgressImage) targetView.findViewById(R.id.connector_item_retry_progress),
					(TextView) targetView.findViewById(R.id.layout_connector_list_item_device_name),
					(TextView) targetView.findViewById(R.id.layout_connector_list_item_device_id),
					(ImageButton) targetView.findViewById(R.id.layout_connector_list_item_button),
					(TextView) targetView.findViewById(R.id.layout_connector_list_item_address),
					(ImageView) targetView.findViewById(R.id.layout_connector_list_item_ncm_icon));
			targetView.setTag(holder);

			holder.getLayout().setOnClickListener(this);
			holder.getButton().setOnClickListener(this);
		} else {
			targetView = convertView;
		}

		ViewHolder holder = (ViewHolder) targetView.getTag();

		// A recycled holder may still carry the position of the row it showed before, so it is
		// updated on every bind before clicks can read it.
		holder.setPosition(position);

		CameraConnectionInfo data = (CameraConnectionInfo) getItem(position);

		// Connected wins over retrying: a connected item shows the info button and connected icon,
		// a retrying one only the progress image, and any other state hides all three.
		if (data.isConnected()) {
			holder.getButton().setVisibility(View.VISIBLE);
			holder.getRetryProgress().setVisibility(View.INVISIBLE);
			holder.getIconConnected().setVisibility(View.VISIBLE);
		}
		else if (data.isRetrying()) {
			holder.getButton().setVisibility(View.INVISIBLE);
			holder.getRetryProgress().setVisibility(View.VISIBLE);
			holder.getIconConnected().setVisibility(View.INVISIBLE);
		}
		else {
			holder.getButton().setVisibility(View.INVISIBLE);
			holder.getRetryProgress().setVisibility(View.INVISIBLE);
			holder.getIconConnected().setVisibility(View.INVISIBLE);
		}

		// Even positions get the odd selector and odd positions the even one, e.g. position 0 uses
		// prounifiedui_selector_list_background_odd.
		holder.getLayout().setBackgroundResource(position % 2 == 0
				? R.drawable.prounifiedui_selector_list_background_odd
				: R.drawable.prounifiedui_selector_list_background_even);
		// onClick reads this Integer tag to find the item behind the pressed button.
		holder.getButton().setTag(position);
		holder.getDeviceName().setText(data.getDisplayName(true));
		holder.getDeviceId().setText(data.getSerialNumberLabel(true));
		// The address line joins the ip_address label, a colon and the item's model name.
		holder.getAddress().setText(getString(R.string.ip_address) + ":" + data.getModelName());
		holder.getIcon().setImageResource(getDeviceIcon(data));

		// Disable hides the NCM icon entirely; Connected and any other status show a still icon,
		// and only Connecting starts an alternating animation.
		switch (findNcmStatus(data)){
			case Disable:
				holder.getNcmIcon().setVisibility(View.GONE);
				holder.getNcmIcon().clearAnimation();
				if (activeAnimation != null) activeAnimation.stop();
				break;
			case Connecting:
				holder.getNcmIcon().setImageResource(R.drawable.ic_icon_ncm_connecting);
				holder.getNcmIcon().setVisibility(View.VISIBLE);
				// The new animator tags the icon view with itself, so an older animator still
				// running on this reused view stops at its next onAnimationEnd.
				activeAnimation = new NcmAnimator(data, holder.getNcmIcon());
				activeAnimation.start();
				break;
			case Connected:
				holder.getNcmIcon().setImageResource(R.drawable.ic_icon_ncm_connected);
				holder.getNcmIcon().setVisibility(View.VISIBLE);
				holder.getNcmIcon().clearAnimation();
				if (activeAnimation != null) activeAnimation.stop();
				break;
			default:
				holder.getNcmIcon().setImageResource(R.drawable.ic_icon_ncm_not_connect);
				holder.getNcmIcon().setVisibility(View.VISIBLE);
				holder.getNcmIcon().clearAnimation();
				if (activeAnimation != null) activeAnimation.stop();
				break;
		}

		return targetView;
	}

	@Override
	public void onClick(View view) {
		if (R.id.layout_connector_list_item_layout == view.getId()) {
			ViewHolder holder = (ViewHolder) (view.getTag());
			CameraConnectionInfo data = (CameraConnectionInfo) getItem(holder.getPosition());
			if (data == null) {
				LOG.info("onClick : invalid item.");
			} else {
				onItemClick(data);
			}
		} else {
			// Button branch: only items whose connection state is CONNECTED trigger
			// onInfoButtonClick.
			CameraConnectionInfo data = (CameraConnectionInfo) getItem((Integer) (view.getTag()));
			if (AppConstants.ConnectionState.CONNECTED.equals(data.getConnectionState())) {
				onInfoButtonClick(data);
			}
		}
	}

	/**
	 * External adapter with a device picks deck or camera combo, external without a device the
	 * adapter alone; otherwise only an internal adapter on a deck gives the deck combo, and
	 * everything else the plain camera icon.
	 */
	private int getDeviceIcon(CameraConnectionInfo data) {
		int ret;

		if (data.isExternalWirelessAdapter()) {
			if (data.hasDevice()) {
				ret = data.isDeck() ? R.drawable.ic_icon_device_wa_and_deck : R.drawable.ic_icon_device_wa_and_camera;
			} else {
				ret = R.drawable.ic_icon_device_wa;
			}
		} else {
            ret = data.isInternalWirelessAdapter() && data.isDeck()
                ? R.drawable.ic_icon_device_wa_and_deck
                : R.drawable.ic_icon_device_camera;
		}

		return ret;
	}

	/**
	 * The caller's list is copied, so later changes to it do not reach the adapter until setItems
	 * is called again.
	 */
	public void setItems(List<CameraConnectionInfo> items) {
		this.items.clear();
		this.items.addAll(items);

		for (CameraConnectionInfo cameraConnectionInfo : this.items) {
			// At most one NCM entry is removed per item that is not connected; the break right
			// after the removal ends the inner loop before it iterates over the changed list.
			if (!cameraConnectionInfo.isConnected()) {
				// 接続開放時はNCMステータスは削除
				for (NcmStatusData ncmStatusData : ncmStatuses) {
					if (ncmStatusData.getModelName().equals(cameraConnectionInfo.getPrimaryDevice().getBrand())
							&& ncmStatusData.getSerialNumber().equals(cameraConnectionInfo.getPrimaryDevice().getFirmwareVersion())) {
						ncmStatuses.remove(ncmStatusData);
						break;
					}
				}
			}
		}

		this.notifyDataSetChanged();
	}

	public void setNcmStatus(CameraConnectionInfo connectionInfo, ConnectStatus status) {

		// Statuses for items that are not connected are ignored, matching setItems, which drops
		// their entries.
		if (!connectionInfo.isConnected()) return;

		String modelName = connectionInfo.getPrimaryDevice().getBrand();
		String serial = connectionInfo.getPrimaryDevice().getFirmwareVersion();
		ClientConnectionState newStatus = status.getInfo().getStatus();

		for (NcmStatusData statusData : ncmStatuses) {
			if (statusData.getModelName().equals(modelName) && statusData.getSerialNumber().equals(serial)) {
				// An unchanged status returns before notifyDataSetChanged, so repeated reports do
				// not rebind the list or restart the animation.
				if (statusData.getNcmStatus().equals(newStatus)) {
					return;
				}

				LOG.info("setNcmStatus : NCM status changed. New status = " + newStatus);

				// remove relies on NcmStatusData.equals, which matches the entry just found since
				// it compares all three fields.
				ncmStatuses.remove(statusData);
				break;
			}
		}

		// Reached both on a change and when no entry existed yet, e.g. a first Connecting report
		// for a pair adds a fresh entry.
		ncmStatuses.add(new NcmStatusData(modelName, serial, newStatus));

		notifyDataSetChanged();
	}

	protected abstract void onInfoButtonClick(CameraConnectionInfo item);

	protected abstract void onItemClick(CameraConnectionInfo item);

	/**
	 * Caches the child views of one row; position is the only mutable field because rows are
	 * reused for different items.
	 */
	private static class ViewHolder {
		private final View layout;
		private final ImageView icon;
		private final ImageView iconConnected;
		private final ProgressImage retryProgress;
		private final TextView deviceName;
		private final TextView deviceId;
		private final ImageButton button;
		private final TextView address;
		private final ImageView ncmIcon;
		private int position;

		public ViewHolder(int position, View layout, ImageView icon, ImageView iconConnected, ProgressImage progressImage, TextView deviceName, TextView deviceId, ImageButton button, TextView address, ImageView ncmIcon) {
			this.position = position;
			this.layout = layout;
			this.icon = icon;
			this.iconConnected = iconConnected;
			retryProgress = progressImage;
			this.deviceName = deviceName;
			this.deviceId = deviceId;
			this.button = button;
			this.address = address;
			this.ncmIcon = ncmIcon;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public TextView getDeviceId() {
			return deviceId;
		}

		public TextView getDeviceName() {
			return deviceName;
		}

		public ImageView getIcon() {
			return icon;
		}

		public ImageButton getButton() {
			return button;
		}

		public TextView getAddress() {
			return address;
		}

		public ImageView getNcmIcon() {
			return ncmIcon;
		}

		public int getPosition() {
			return position;
		}

		public ProgressImage getRetryProgress() {
			return retryProgress;
		}

		public View getLayout() {
			return layout;
		}

		public ImageView getIconConnected() {
			return iconConnected;
		}
	}

	private static final class NcmStatusData {
		private final String mModelName;
		private final String mSerialNumber;
		private final ClientConnectionState mNcmStatus;

		public NcmStatusData(String modelName, String serialNumber, ClientConnectionState status) {
			mModelName = modelName;
			mSerialNumber = serialNumber;
			mNcmStatus = status;
		}

		public String getModelName() {
			return this.mModelName;
		}

		public ClientConnectionState getNcmStatus() {
			return this.mNcmStatus;
		}

		public String getSerialNumber() {
			return this.mSerialNumber;
		}

		@Override
		public boolean equals(Object o) {
			// Value equality over model name, serial number and status, treating two nulls as
			// equal.
			if (o == this) return true;

			if (!(o instanceof NcmStatusData)) return false;

			final NcmStatusData other = (NcmStatusData) o;
			final Object this$mModelName = this.getModelName();
			final Object other$mModelName = other.getModelName();
			if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName)){
				return false;
			}

			final Object this$mSerialNumber = this.getSerialNumber();
			final Object other$mSerialNumber = other.getSerialNumber();
			if (this$mSerialNumber == null ? other$mSerialNumber != null : !this$mSerialNumber.equals(other$mSerialNumber)){
				return false;
			}

			final Object this$mNcmStatus = this.getNcmStatus();
			final Object other$mNcmStatus = other.getNcmStatus();

			return this$mNcmStatus == null ? other$mNcmStatus == null : this$mNcmStatus.equals(other$mNcmStatus);
		}

		@Override
		public int hashCode() {
			// Combines the three fields with multiplier 59 and uses 43 for a null field, so equal
			// objects hash alike.
			final int PRIME = 59;
			int result = 1;
			final Object $mModelName = this.getModelName();
			result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
			final Object $mSerialNumber = this.getSerialNumber();
			result = result * PRIME + ($mSerialNumber == null ? 43 : $mSerialNumber.hashCode());
			final Object $mNcmStatus = this.getNcmStatus();

			return result * PRIME + ($mNcmStatus == null ? 43 : $mNcmStatus.hashCode());
		}

		@Override
		public String toString() {
			return "ConnectorListAdapter.NcmStatusData(mModelName=" + this.getModelName() + ", mSerialNumber=" + this.getSerialNumber() + ", mNcmStatus=" + this.getNcmStatus() + ")";
		}
	}

	private final class NcmAnimator implements Animation.AnimationListener {
		/**
		 * Frames are played in turn: frameIndex 0 loads anim_1, 1 loads anim_2, and 2 loads anim_1
		 * again.
		 */
		private final int[] animIds = new int[] { R.anim.ncm_icon_anim_1, R.anim.ncm_icon_anim_2 };

		private final CameraConnectionInfo item;
		private final View iconView;
		private int frameIndex;

		private void playNextFrame() {
			int animId = animIds[frameIndex++ % animIds.length];
			Animation animation = AnimationUtils.loadAnimation(getContext(), animId);
			// Registering this listener lets onAnimationEnd chain the next frame.
			animation.setAnimationListener(this);
			iconView.startAnimation(animation);
		}

		public void start() {
			iconView.setTag(this);
			playNextFrame();
		}

		public void stop() {
			// Acts only on the animation currently attached to the icon view; it cancels it and
			// hands it back to startAnimation.
			Animation animation = iconView.getAnimation();
			if (animation != null) {
				animation.cancel();
				iconView.startAnimation(animation);
			}
		}

		// keeps alternating while the item is still connecting and this animator still owns the icon view
		@Override
		public void onAnimationEnd(Animation animation) {
			// findNcmStatus reads the current statuses on every frame end, so a setNcmStatus call
			// that moves the item off Connecting ends the loop.
			if (ClientConnectionState.Connecting.equals(findNcmStatus(item)) && this.equals(iconView.getTag())) {
				playNextFrame();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		private NcmAnimator(CameraConnectionInfo item, View iconView) {
			this.item = item;
			this.iconView = iconView;
			frameIndex = 0;
		}
	}
}
