package com.eltator.gamesdk.proguard;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Image announcement: shows the picture whose URL is this fragment's tag, sized by the argument
 * {@code aspect_ratio} (width / height), with a close icon.
 */
public class AnnouncementImageDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String ARG_ASPECT_RATIO = "aspect_ratio";

    private View closeView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement_image";
    }

    @Override
    public void initView(View view) {
        ImageView imageView = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_announcement"));
        closeView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        Glide.with(getActivity()).load(getTag()).into(imageView);
    }

    /**
     * The width is 80% of the shorter screen side, the height follows the picture's ratio.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float ratio = getArguments() == null ? 0 : getArguments().getFloat(ARG_ASPECT_RATIO);
        if (ratio <= 0 || null == getDialog() || null == getDialog().getWindow()) {
            return;
        }
        int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8);
        int height = (int) (width / ratio);
        // A wide picture in landscape keeps within 90% of the screen height.
        int maxHeight = (int) (dm.heightPixels * 0.9);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) (height * ratio);
        }
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }
}
