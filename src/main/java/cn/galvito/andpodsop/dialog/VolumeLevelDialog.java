/*
 * Lets the user switch a volume level on or off and pick its value with a seek bar, reporting each
 * change through IOnVolumeChangeListener. The level travels as one signed int: a positive value
 * means on at that level, and zero or a negative value means off, with the magnitude kept as the
 * remembered level. setCurrentVolume must be called before initView to seed the switch, bar and
 * label, and the listener is expected to be set before the user interacts.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.galvito.andpodsop.R;

public class VolumeLevelDialog extends BaseAnimDialog {
    private TextView tvVolume;
    private AppCompatSeekBar sbVolume;
    private ImageView ivVolumeSwitch;
    private TextView tvCancel;
    /**
     * Signed level from the caller; read when the views are built, and not updated by seek bar
     * moves.
     */
    private int currentVolume;
    private IOnVolumeChangeListener onVolumeChangeListener;

    public VolumeLevelDialog(Context context) {
        super(context);
    }

    private void setListener() {
        ivVolumeSwitch.setOnClickListener(v -> {
            // Turning on reports the bar's current level; turning off reports a non-positive
            // value, so 7 becomes -7 while 0 stays as it is.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            if (selected) {
                tvVolume.setText("" + sbVolume.getProgress());
                tvVolume.setTextColor(mContext.getResources().getColor(R.color.main_blue));
                onVolumeChangeListener.onChange(sbVolume.getProgress());
                sbVolume.setEnabled(true);
            } else {
                sbVolume.setEnabled(false);
                tvVolume.setText(R.string.text_close);
                tvVolume.setTextColor(mContext.getResources().getColor(R.color.normal_hint_color));
                if (sbVolume.getProgress() > 0) {
                    onVolumeChangeListener.onChange(-sbVolume.getProgress());
                } else {
                    onVolumeChangeListener.onChange(sbVolume.getProgress());
                }
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label live; the listener hears the value once, on
                // release.
                if (fromUser) {
                    tvVolume.setText("" + progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the switch state sets the sign: on reports the progress and off
                // reports its negation, so 5 becomes -5.
                tvVolume.setText("" + seekBar.getProgress());
                if (ivVolumeSwitch.isSelected()) {
                    onVolumeChangeListener.onChange(seekBar.getProgress());
                } else {
                    onVolumeChangeListener.onChange(-seekBar.getProgress());
                }

            }
        });
        tvCancel.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public void setOnVolumeStateChangeListener(IOnVolumeChangeListener onVolumeChangeListener) {
        this.onVolumeChangeListener = onVolumeChangeListener;
    }

    @Override
    public View getContentView(LayoutInflater mInflater) {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_volume_level, null);
    }

    @Override
    public void initView(View view) {
        tvVolume = view.findViewById(R.id.tvVolume);
        sbVolume = view.findViewById(R.id.sbVolume);
        ivVolumeSwitch = view.findViewById(R.id.ivVolumeSwitch);
        tvCancel = view.findViewById(R.id.tvCancel);
        // Zero counts as off, so a level of 0 shows the closed text.
        boolean isOpen = currentVolume > 0;
        if (isOpen) {
            tvVolume.setText(currentVolume + "");
            tvVolume.setTextColor(mContext.getResources().getColor(R.color.main_blue));
        } else {
            tvVolume.setText(R.string.text_close);
            tvVolume.setTextColor(mContext.getResources().getColor(R.color.normal_hint_color));
        }
        // The bar shows the magnitude, so an off level of -7 still sits at 7.
        sbVolume.setProgress(Math.abs(currentVolume));
        ivVolumeSwitch.setSelected(isOpen);
        // 关闭时禁用音量条
        if (!ivVolumeSwitch.isSelected()) {
            sbVolume.setEnabled(false);
        }
        // Listeners are attached after the initial progress and selection are set, so that setup
        // reports nothing to the listener.
        setListener();
    }

    public interface IOnVolumeChangeListener {
        void onChange(int value);
    }
}
