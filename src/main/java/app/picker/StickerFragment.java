/*
 * Shows one sticker category in a grid and reports picks to the host activity through
 * StickerSelectListener. onCreateView reads the "categoryName" argument, maps it to a FontUtils
 * array and a colour style, and builds the adapter. Taps on the first nine stickers go straight to
 * the listener. Later ones need premium; otherwise the fragment opens PremiumActivity for a result
 * and remembers the tap in pendingPosition. onActivityResult then delivers that sticker if the
 * user is now premium or was rewarded. onDestroyView clears Glide's caches and drops the grid,
 * adapter and listener references.
 */
package app.picker;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.PremiumActivity;
import com.torrolin.babypics.R;

import app.styleable.FontUtils;

import java.io.Serializable;

public class StickerFragment extends Fragment {
    String categoryName;
    GridView stickerGrid;
    String[] stickers;
    String colorStyle;
    StickerAdapter stickerAdapter;
    StickerSelectListener listener;
    Typeface primaryFont, secondaryFont;
    /**
     * Index of the locked sticker awaiting a premium or reward result; -1 means none.
     */
    private int pendingPosition = -1;
    /**
     * Stays null when the application is not a BabyPicApplication, and then every sticker past the
     * ninth counts as locked.
     */
    private BabyPicApplication app = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code used when the click listener starts PremiumActivity.
        if (requestCode == 1111) {
            PremiumActivity.RewardVideoDialogType rewardVideoDialogType = null;
            // With no returned intent the type stays null, so neither branch below delivers a
            // sticker.
            if (data != null) {
                Serializable rewardVideoDialogTypeSerializable = data.getSerializableExtra("rewardVideoDialogType");
                // instanceof also rejects a missing extra, which comes back as null.
                if (rewardVideoDialogTypeSerializable instanceof PremiumActivity.RewardVideoDialogType)
                    rewardVideoDialogType = (PremiumActivity.RewardVideoDialogType)
                            rewardVideoDialogTypeSerializable;
            }
            // Now premium: store the flag, then rebuild the adapter so its cells bind again and
            // the lock icons hide, and deliver the pending sticker with true as the third
            // argument.
            if (app != null && app.isPremium()) {
                app.preferences.setPremium(app.isPremium());
                if (rewardVideoDialogType != null && rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.STICKER) {
                    stickerAdapter = new StickerAdapter(getActivity(), stickers, app);
                    stickerGrid.setAdapter(stickerAdapter);
                    if (pendingPosition != -1) {
                        listener.onStickerSelected(stickers[pendingPosition], colorStyle, true);
                        pendingPosition = -1;
                    }
                }
            } else {
                // Not premium: deliver the pending sticker only when the result says a reward was
                // earned, with false; the grid keeps its locks, so later taps ask again.
                if (data != null && data.getBooleanExtra("isGetRewarded", false)) {
                    if (rewardVideoDialogType != null && rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.STICKER) {
                        if (pendingPosition != -1) {
                            listener.onStickerSelected(stickers[pendingPosition], colorStyle, false);
                            pendingPosition = -1;
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_frag, container, false);
        // Needs a "categoryName" argument; without arguments getArguments() returns null and this
        // line throws.
        categoryName = getArguments().getString("categoryName");
        // Throws ClassCastException if the host activity does not implement StickerSelectListener.
        listener = (StickerSelectListener) getActivity();
        stickerGrid = (GridView) view.findViewById(R.id.grid);
        primaryFont = FontUtils.getRegularTypeface(getActivity());
        secondaryFont = FontUtils.getBoldTypeface(getActivity());
        if (getActivity() != null && getActivity().getApplication() instanceof BabyPicApplication)
            app = (BabyPicApplication) getActivity().getApplication();

        // Each known category fixes the array and the colour style ("white" or "colored") sent
        // with every pick from this grid.
        if (categoryName.equals("babytoys")) {
            stickers = FontUtils.babyToyStickers;
            colorStyle = "white";
        } else if (categoryName.equals("everyday")) {
            stickers = FontUtils.everydayStickers;
            colorStyle = "white";
        } else if (categoryName.equals("dueweeks")) {
            stickers = FontUtils.dueWeekStickers;
            colorStyle = "white";
        } else if (categoryName.equals("dates")) {
            stickers = FontUtils.dateStickers;
            colorStyle = "white";
        } else if (categoryName.equals("wow")) {
            stickers = FontUtils.wowStickers;
            colorStyle = "white";
        } else if (categoryName.equals("stars")) {
            stickers = FontUtils.starStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("momdad")) {
            stickers = FontUtils.momDadStickers;
            colorStyle = "white";
        } else if (categoryName.equals("mtext")) {
            stickers = FontUtils.momTextStickers;
            colorStyle = "white";
        } else if (categoryName.equals("mheart")) {
            stickers = FontUtils.momHeartStickers;
            colorStyle = "white";
        } else if (categoryName.equals("easter")) {
            stickers = FontUtils.easterStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("sports")) {
            stickers = FontUtils.sportStickers;
            colorStyle = "white";
        } else if (categoryName.equals("ribbon")) {
            stickers = FontUtils.ribbonStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("birth")) {
            stickers = FontUtils.birthStickers;
            colorStyle = "white";
        } else if (categoryName.equals("decorat")) {
            stickers = FontUtils.decorationStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("party")) {
            stickers = FontUtils.partyStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("music")) {
            stickers = FontUtils.musicStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("love")) {
            stickers = FontUtils.loveStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("college")) {
            stickers = FontUtils.collegeStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("circle")) {
            stickers = FontUtils.circleStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("nature")) {
            stickers = FontUtils.natureStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("word")) {
            stickers = FontUtils.wordStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("animal")) {
            stickers = FontUtils.animalStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("cartoon")) {
            stickers = FontUtils.cartoonStickers;
            colorStyle = "colored";
        } else if (categoryName.equals("shape")) {
            stickers = FontUtils.shapeStickers;
            colorStyle = "white";
        } else if (categoryName.equals("white")) {
            stickers = FontUtils.whiteStickers;
            colorStyle = "white";
        }
        // An empty array leaves the grid without an adapter, so nothing shows and no taps arrive.
        if (stickers.length > 0) {
            stickerAdapter = new StickerAdapter(getActivity(), stickers, app);
            stickerGrid.setAdapter(stickerAdapter);
        }
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Locked stickers need premium or a rewarded video
                if (position > 8) {
                    // Recorded before the premium check, so a result arriving later knows which
                    // sticker was tapped.
                    pendingPosition = position;
                    if (app != null && app.isPremium()) {
                        listener.onStickerSelected(stickers[position], colorStyle, false);
                    } else {
                        Intent rewardVideoIntent = new Intent(getActivity(), PremiumActivity.class);
                        rewardVideoIntent.putExtra("showRewardVideoDialog", true);
                        rewardVideoIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.STICKER);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with request code 1111.
                        startActivityForResult(rewardVideoIntent, 1111);
                    }
                } else {
                    // The first nine positions (0 to 8) are free, matching the unlocked cells in
                    // StickerAdapter.
                    listener.onStickerSelected(stickers[position], colorStyle, false);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The disk cache is cleared on a new thread, the memory cache here on the main thread. The fields are then
        // nulled, so no grid, adapter or listener references remain after the view is destroyed.
        try {
            // Glide's clearDiskCache must run off the main thread and clearMemory on it, hence the
            // split.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(getActivity()).clearDiskCache();
                        // Keeps the thread alive a further 100 ms after clearing.
                        Thread.sleep(100);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                }
            }).start();
            Glide.get(getActivity()).clearMemory();
            stickerGrid = null;
            stickerAdapter = null;
            listener = null;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs even when the block above threw, since the catches let execution continue.
        FontUtils.release();
    }


}
