/*
 * Fills the theme list with six theme rows, plus a native ad row at position 0 once WAMS delivers
 * an ad. The constructor prepares the shared ImageLoader and requests the ad, and
 * onWAMSNativeReady stores it in nativeAd and rebinds everything. nativeAd decides the row types,
 * the count (6 or 7) and the offset between a row position and its theme. Theme rows show
 * drawables keyboard1 to keyboard6 and tick the row whose 1-based number equals currentTheme.
 * Clicks report a 0-based index to ItemClickListener, so both layouts agree on which theme a row
 * means.
 */
package com.evbetor.keyboard.template.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evbetor.keyboard.template.R;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener {

    /**
     * Only row 0 can be the ad, and only while nativeAd is set.
     */
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_THEME = 1;

    Context context;
    LayoutInflater inflater;
    /**
     * 1-based number of the ticked theme as set by setSelectedTheme; 0 matches no row, since theme
     * rows map to 1 through 6.
     */
    int currentTheme;

    /**
     * Stays null until onWAMSNativeReady, and also if WAMS hands back no ad, in which case the
     * list keeps its six-row layout.
     */
    NativeAd nativeAd;
    View nativeHolder;

    private ItemClickListener itemClickListener;
    ImageLoader imageLoader;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoaderConfiguration loaderConfiguration;

    public ThemeListAdapter(Context context, ItemClickListener itemClickListener, int currentTheme) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Held by this adapter only, so a finished activity is not kept after its screen closes.
        this.itemClickListener = itemClickListener;

        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        // The configuration is applied to the ImageLoader singleton, which both bind paths then
        // use through imageLoader.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // The ad arrives later through onWAMSNativeReady on this adapter.
        WAMS.getInstance().loadNative(this);

    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && (position == 0)) {
            return VIEW_TYPE_AD;
        } else
            return VIEW_TYPE_THEME;
    }

    //
    // Create different ViewHolders for the two different view types
    //
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case VIEW_TYPE_AD:
                View sView = mInflater.inflate(R.layout.theme_native_ad, parent, false);
                holder = new ViewHolderAd(sView);
                break;

            case VIEW_TYPE_THEME:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                holder = new ViewHolderTheme(sView);
                break;

            default:
                sView = mInflater.inflate(R.layout.theme_list_item, parent, false);
                holder = new ViewHolderTheme(sView);
                break;
        }

        return holder;
    }

    //
    // Populate the views with content
    //
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Log.v("ADAPTER_TEST_POS", "pos: " + position);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                viewHolderAd.adTitle.setText(nativeAd.getAdTitle());

                // A missing cover image or bad URL is caught and logged so the rest of the ad row
                // still binds.
                try {
                    imageLoader.displayImage(nativeAd.getAdCoverImage().getUrl(), viewHolderAd.adImage);
                } catch (Exception ex) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + ex.toString());
                }

                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());

                // Hands the adClick layout to the ad so the ad SDK handles taps on it.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);

                AdChoicesView nativeChoiseView = new AdChoicesView(context, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clearing first stops rebinding from stacking AdChoices views.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }

                break;
            case VIEW_TYPE_THEME:
                ViewHolderTheme viewHolderTheme = (ViewHolderTheme) holder;

                // Without the ad, rows start at 0, so the position is raised by one; with the ad,
                // theme rows already sit at 1 to 6. Example: with no ad, row 2 becomes 3 and loads
                // keyboard3, and with the ad, row 3 also loads keyboard3.
                if (nativeAd == null) {
                    position++;
                }

                String bgRef = "drawable://" + context.getResources().getIdentifier("keyboard" + position, "drawable", context.getPackageName());
                imageLoader.displayImage(bgRef, viewHolderTheme.themeImage);

                // Compared after the shift, so a saved index of 2 (currentTheme 3) ticks
                // keyboard3's row in both layouts.
                if(position == currentTheme) {
                    viewHolderTheme.themeCheck.setChecked(true);
                } else {
                    viewHolderTheme.themeCheck.setChecked(false);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {

        if(nativeAd == null) {
            Log.v("ADAPTER_TEST", "6");
            return 6;
        } else {
            Log.v("ADAPTER_TEST", "7");
            return 7;
        }

    }

    /**
     * Takes the 0-based theme index and stores it 1-based, e.g. 2 becomes 3. The old and new
     * stored values are passed straight to notifyItemChanged as adapter positions, so those rows
     * rebind.
     */
    public void setSelectedTheme(final int bg) {
        notifyItemChanged(currentTheme);
        Log.v("THEME_TEST", "1 ct = " + this.currentTheme);
        this.currentTheme = bg + 1;
        Log.v("THEME_TEST", "2 ct = " + this.currentTheme);
        notifyItemChanged(currentTheme);
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        RelativeLayout adChoise;
        TextView adTitle;
        ImageView adImage;
        TextView adButton;

        public ViewHolderAd(View itemView) {
            super(itemView);
            adClick = itemView.findViewById(R.id.theme_native_ad_click);
            adTitle = itemView.findViewById(R.id.theme_native_ad_title);
            adImage = itemView.findViewById(R.id.theme_native_ad_image);
            adButton = itemView.findViewById(R.id.theme_native_ad_button);
            adChoise = itemView.findViewById(R.id.theme_native_ad_choise);
        }

    }

    public class ViewHolderTheme extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView themeImage;
        CheckBox themeCheck;
        LinearLayout holder;

        public ViewHolderTheme(View itemView) {
            super(itemView);
            holder = itemView.findViewById(R.id.row_holder);
            themeCheck = itemView.findViewById(R.id.row_checkbox);
            themeImage = itemView.findViewById(R.id.row_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(nativeAd == null) {
                // Undoes the ad offset so the listener gets a theme index from 0 to 5. Without the
                // ad, row 2 reports 2; with the ad, row 3 reports 2.
                itemClickListener.listViewClickListener(v, getPosition());
            } else {
                itemClickListener.listViewClickListener(v, getPosition() - 1);
            }

        }

    }

    public interface ItemClickListener {
        void listViewClickListener(View v, int pos);
    }

    @Override
    public void onWAMSNativeReady(String placement) {
        // The placement argument is ignored; the ad is always fetched for the Native placement.
        nativeAd = WAMS.getInstance().getNativeAd(context, context.getString(R.string.Native));
        Log.v("NATIVE_TEST_RECYCLER", "onWAMSNativeReady");
        // A full refresh is needed because the count, the type of row 0 and every theme row's
        // position change together.
        notifyDataSetChanged();
    }

}
