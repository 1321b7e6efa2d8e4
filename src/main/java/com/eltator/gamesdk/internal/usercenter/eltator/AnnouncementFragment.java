/*
 * Once the view exists, asks the business repository for the announcement meant for the logged-in
 * user and shows it in a child WebPageFragment placed in the content frame. A web item passes its
 * url, an image item is wrapped as an HTML img tag, and the title bar is hidden because the page
 * sits inside this fragment. A failed request puts the server message in the empty view; a missing
 * or unknown item just shows the empty view.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 公告fragment
 * <p>
 * Shows the after-login announcement in an embedded WebPageFragment: a web announcement by its
 * url, an image announcement as an image page. Without one it says there is none.
 */
public class AnnouncementFragment extends AbsFragmentController {

    private View contentView;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"), container, false);
        // Host frame for the child page; its id is the container id used by the child transaction.
        contentView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_announcement"));
        emptyView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_announcement_empty"));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(),
                new Contract.GetAnnouncementDialogCallback() {
                    @Override
                    public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                        // The answer may come after the fragment has left, and is then dropped.
                        if (!isDestroyed() && isAdded()) {
                            // Null data becomes a null item, which showAnnouncement treats as no
                            // announcement.
                            showAnnouncement(announcementBean.getData() == null ? null : announcementBean.getData().getAfItem());
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int ret, String msg) {
                        if (!isDestroyed() && isAdded()) {
                            emptyView.setText(msg);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Type 1 is a web page at the item's url, type 2 an image at that url.
     */
    private void showAnnouncement(AnnouncementBean.Data.Item item) {
        Bundle bundle = new Bundle();
        // A null item, or any type other than 1 or 2, shows the empty view with its layout text.
        if (item != null && item.getType() == 1) {
            bundle.putString(WebPageFragment.KEY_URL, item.getUrl());
        } else if (item != null && item.getType() == 2) {
            bundle.putString(WebPageFragment.KEY_HTML_CONTENT, "<img src=\"" + item.getUrl() + "\"/>");
        } else {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        bundle.putBoolean(WebPageFragment.KEY_HIDE_TITLE_BAR, true);
        WebPageFragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(bundle);
        // Uses the child fragment manager, so the page lives and dies with this fragment; there is
        // no back-stack entry, so back does not step through it.
        getChildFragmentManager().beginTransaction().replace(contentView.getId(), webPageFragment).commitAllowingStateLoss();
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }
}
