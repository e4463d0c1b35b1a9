/*
 * Shows a user's photos in a three-column grid, or a no-image view when there are none.
 * newInstance stores the profile and photo list as arguments, and initData rebuilds three parallel
 * lists from them through loadImages: displayPaths feeds the grid, while imageIds and
 * originalPaths go to the pager. When the viewer owns the profile, displayPaths starts with an
 * "image_add" entry and is one longer than the other two. Event-bus handlers keep these lists
 * current: a launch event with a matching uid opens the pager, an update event reloads the owner's
 * photos, and a delete event removes one photo.
 */
package com.elvivio.boluobelle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.elvivio.boluobelle.BaseFragment;
import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.event.UpdateUserImageEvent;
import com.elvivio.boluobelle.event.EventBus;
import com.elvivio.boluobelle.event.DeleteUserImageEvent;
import com.elvivio.boluobelle.event.LaunchUserImageEvent;
import com.elvivio.boluobelle.activity.ImagePagerActivity;
import com.elvivio.boluobelle.entity.UserImageInfo;
import com.elvivio.boluobelle.entity.UserInfo;
import com.elvivio.boluobelle.recycle.adapter.ImageGridAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoImageFragment extends BaseFragment {

    private LinearLayout linearNoImage;
    private NestedScrollView scrollViewNoImage;

    private RecyclerView recyclerView;
    private ImageGridAdapter adapter;

    private ArrayList<UserImageInfo> images = new ArrayList<>();
    /**
     * loadImages and onDeleteUserImage change this list in place rather than replacing it, then
     * call notifyDataSetChanged on the adapter built from it.
     */
    private ArrayList<String> displayPaths = new ArrayList<>();
    /**
     * imageIds and originalPaths line up index for index, and line up with displayPaths once the
     * "image_add" offset is taken into account.
     */
    private ArrayList<Integer> imageIds = new ArrayList<>();
    private ArrayList<String> originalPaths = new ArrayList<>();

    /**
     * True when the shown user's uid equals the signed-in user's; loadImages relies on it to
     * decide whether to add the placeholder.
     */
    private boolean isSelf;
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_userinfo_images, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers receive
        // events for the whole fragment lifetime.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * The list goes into the bundle as Serializable, which ArrayList is; its elements must be
     * Serializable too when the bundle is written out.
     */
    public static UserInfoImageFragment newInstance(UserInfo userInfo, ArrayList<UserImageInfo> images) {

        UserInfoImageFragment fragment = new UserInfoImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userInfo);
        bundle.putSerializable("images", images);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        scrollViewNoImage = (NestedScrollView) findViewById(R.id.sv_no_image);
        linearNoImage = (LinearLayout) findViewById(R.id.ll_no_image);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

        userInfo = (UserInfo) getArguments().getSerializable("userinfo");
        // Must be set before loadImages, which adds the placeholder only for the owner.
        isSelf = userInfo.getUid() == app.mUserInfo.getUid();
        images = (ArrayList<UserImageInfo>) getArguments().getSerializable("images");
        loadImages(images);

        // The owner's displayPaths always holds at least the placeholder, so the empty view
        // appears only for other users with no photos; an owner with zero photos gets a grid
        // holding just "image_add".
        if (displayPaths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            scrollViewNoImage.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            scrollViewNoImage.setVisibility(View.GONE);
            // The adapter and layout manager are created only in this branch, so adapter stays
            // null while the empty view is shown.
            adapter = new ImageGridAdapter(getActivity(), displayPaths, userInfo.getUid());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
        }
    }

    @Subscribe
    public void onLaunchUserImage(LaunchUserImageEvent event) {
        // Every registered instance receives the event, so the event's uid selects the fragment of
        // the matching user; the position is passed on unchanged.
        if (userInfo.getUid() == event.getUid()) {

            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("self", isSelf);
            // The pager gets originalPaths and imageIds, which never contain the placeholder.
            intent.putStringArrayListExtra("pathlist", originalPaths);
            intent.putIntegerArrayListExtra("id", imageIds);
            intent.putExtra("pos", event.getPosition());
            startActivity(intent);
        }
    }

    /**
     * Clears and refills all three lists in place. Input entries equal to "image_add" are skipped,
     * so the owner's single placeholder always sits at index 0. Example: an owner with photos A
     * and B gives displayPaths [image_add, A, B] and imageIds [idA, idB].
     */
    private void loadImages(ArrayList<UserImageInfo> images) {

        displayPaths.clear();
        imageIds.clear();
        originalPaths.clear();
        if (isSelf) {
            displayPaths.add("image_add");
        }
        if (images.size() > 0) {
            for (UserImageInfo image : images) {
                if (!"image_add".equals(image.getImage())) {
                    displayPaths.add(image.getImage());
                    // The id is turned into text and parsed back to an int; parseInt throws
                    // NumberFormatException if that text is not a valid int.
                    imageIds.add(Integer.parseInt("" + image.getId()));
                    originalPaths.add(image.getImage_original());
                }
            }
        }
    }

    @Subscribe
    public void onUpdateUserImage(UpdateUserImageEvent event) {
        // Only the owner's tab shows the owner's updated photos.
        if (!isSelf) {
            return;
        }
        loadImages(event.getImages());
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onDeleteUserImage(DeleteUserImageEvent event) {
        // Looked up in imageIds, which has no placeholder; -1 means this fragment does not hold
        // the photo, and no list changes.
        int pos = imageIds.indexOf(event.getImageId());
        if (pos >= 0) {
            // the "image_add" placeholder shifts display positions by one
            displayPaths.remove((displayPaths.contains("image_add") ? 1 : 0) + pos);
            // The two placeholder-free lists are trimmed at pos itself. Example: with displayPaths
            // [image_add, A, B], deleting B gives pos 1 and removes display index 2.
            imageIds.remove(pos);
            originalPaths.remove(pos);
        }
        if (displayPaths.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Required by BaseFragment; the body is empty.
     */
    @Override
    protected void onResponse(JSONObject response, int returnCode) {

    }
}
