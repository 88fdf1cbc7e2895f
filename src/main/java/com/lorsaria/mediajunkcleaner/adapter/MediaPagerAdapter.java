/*
 * Supplies the pages of a ViewPager. Position 0 is an ImageFragment and position 1 is a
 * VideoFragments, each built with the shared context, its own restore path and the media type.
 * Each fragment is built only on its first request, then kept in a field and returned on later
 * calls. getCount reports the count given to the constructor, and any position other than 0 or 1
 * yields null.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorsaria.mediajunkcleaner.fragments.ImageFragment;
import com.lorsaria.mediajunkcleaner.fragments.VideoFragments;

public class MediaPagerAdapter extends FragmentPagerAdapter {
    /**
     * Number of pages reported to the pager. Only positions 0 and 1 produce a fragment.
     */
    private int count;
    private Context context;
    private String videoRestorePath = "";
    private String imageRestorePath = "";
    private ImageFragment imageFragment;
    private VideoFragments videoFragment;
    /**
     * Passed unchanged to both fragments.
     */
    private int mediaType;

    public MediaPagerAdapter(FragmentManager fm, int count, Context context, String videoRestorePath, String imageRestorePath, int mediaType) {
        super(fm);
        this.count = count;
        this.context = context;
        this.videoRestorePath = videoRestorePath;
        this.imageRestorePath = imageRestorePath;
        this.mediaType = mediaType;
    }

    /**
     * Because each fragment is cached in a field, repeated getItem calls for a position return the
     * same instance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (imageFragment == null) {
                    imageFragment = new ImageFragment(context, imageRestorePath, mediaType);
                }
                fragment = imageFragment;
                break;
            case 1:
                if (videoFragment == null) {
                    videoFragment = new VideoFragments(context, videoRestorePath, mediaType);
                }
                fragment = videoFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }


}
