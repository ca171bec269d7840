/*
 * Supplies banner pages to a ViewPager, each page an image taken either from three bundled
 * drawables or from a list of remote entries whose image Picasso loads from a URL. The
 * useRemoteBanners flag picks the source for the page count, the page image and the zoom view
 * alike, so banners must be non-null whenever the flag is true. Tapping a page logs a banner-click
 * event through DialogHelper with the page caption and the stored retailer number. It then opens a
 * full-screen dialog that shows the same image again.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvano.retailer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter{
    /**
     * Local-mode pages: getCount returns 3 and position indexes this array directly.
     */
    int[] bannerResIds = {R.drawable.docoadd, R.drawable.docomoadtwo, R.drawable.docomoadthree};
    Context context;
    LayoutInflater inflater;
    /**
     * Reassigned on every instantiateItem call, so it refers only to the most recently built page;
     * the click handler does not read it.
     */
    ImageView bannerImage;
    boolean useRemoteBanners = false;
    ArrayList<ActivationDetails> banners;

    /**
     * Local mode only: banners stays null and useRemoteBanners stays false.
     */
    public BannerPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BannerPagerAdapter(Context context, ArrayList<ActivationDetails> banners, boolean useRemoteBanners) {
        this.context = context;
        this.banners = banners;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.useRemoteBanners = useRemoteBanners;
    }

    @Override
    public int getCount() {
        if (useRemoteBanners)
            return banners.size();
        return bannerResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the root view returned by instantiateItem, and this cast requires the
        // root of pager_item to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added explicitly with container.addView below.
        View view = inflater.inflate(R.layout.pager_item, container, false);

        bannerImage = (ImageView) view.findViewById(R.id.imageView);

        final String caption;

        if (useRemoteBanners) {
            // In remote mode the image comes from getImageUrl() and the caption from getCaption() of
            // the entry at this position.
            Picasso.with(context).load(banners.get(position).getImageUrl()).into(bannerImage);
            caption = banners.get(position).getCaption();
        }
        else {
            bannerImage.setImageResource(bannerResIds[position]);
            // Every local page shares this fixed caption, so their click events carry the same
            // bannername.
            caption = "Default Banner";
        }

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty default is sent as evdnumber when no retailerNum preference is stored.
                String evdNumberValue = AppUtil.getStringPref(context,"retailerNum","");
                DialogHelper.trackBannerEvent(context, "banner_click_common_tracking_1","main_menu_screen",caption,evdNumberValue);

                final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View imageContent = View.inflate(context, R.layout.zoom_imageview, null);
                ImageView zoomImage = (ImageView) imageContent.findViewById(R.id.subSample_image);


                // The zoom view follows the same mode as the page: in remote mode Picasso loads
                // the URL again rather than reusing the page's drawable.
                if (useRemoteBanners)
                    Picasso.with(context).load(banners.get(position).getImageUrl()).into(zoomImage);
                else
                    zoomImage.setImageResource(bannerResIds[position]);

                final Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(wlp);

                // Combined with the fullscreen no-title theme, this layout makes the image cover
                // the whole display.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setContentView(imageContent);
                dialog.show();

            }
        });
        // The pager expects instantiateItem to add the page itself; the same view is returned as
        // the key later passed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
