/*
 * Builds a ticket image view that inflates its layout and fills it from a TicketImageData. The
 * event image loads through Picasso, and an optional sponsor image loads into a second view. The
 * event details and order-state overlay are handed to base class methods. If the event image
 * fails, the view shows a placeholder, switches the image to ratio-based sizing and hides the
 * sponsor view, so the two loads share that view through findViewById.
 */
package com.dranotix.tickets.event_tickets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dranotix.tickets.R;

public class BrandingTicketImage extends BaseTicketImage {

    /**
     * Picasso tag put on every event image request, so those requests can be paused or cancelled
     * together by tag.
     */
    public static String BRANDING_EVENT_IMAGE_TAG = "BRANDING_EVENT_IMAGE_TAG";

    public BrandingTicketImage(Context context, TicketImageData data) {
        super(context);
        init(data);
    }

    /**
     * Only the data constructor inflates the layout and binds content; views built through these
     * attribute constructors stay empty.
     */
    public BrandingTicketImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandingTicketImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(TicketImageData data) {

        View.inflate(getContext(), R.layout.tickets_fragment_branding_ticket_image, this);

        showEventImage(data.getEventImage());
        showSponsorImage(data.getSponsorImage());
        showEventDetails(data.getEventName(), data.getEventDescription(), data.isStreamingEvent());
        showOverlayForState(data.getThirdPartyOrderState());
    }

    private void showEventImage(String imageURL) {
        ImageView mEventImage = findViewById(R.id.tickets_iv_event_image);
        if (mEventImage != null) {
            // The error drawable appears when loading fails, and the callback then resizes the
            // view and hides the sponsor; success leaves the layout unchanged.
            Picasso.get().load(imageURL).tag(BRANDING_EVENT_IMAGE_TAG).error(R.drawable.tickets_placeholder_event_image).into(mEventImage, new Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError(Exception e) {
                    scaleEventImage(mEventImage);
                    hideSponsorImage();
                }
            });
        }
    }

    private void showSponsorImage(String imageURL) {
        // With no sponsor URL the sponsor view keeps whatever visibility the layout gives it.
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }

        ImageView mSponsorImage = findViewById(R.id.tickets_iv_sponsor_image);
        if (mSponsorImage == null) {
            return;
        }
        mSponsorImage.setVisibility(VISIBLE);
        Picasso.get().load(imageURL).into(mSponsorImage);
    }

    /**
     * Setting the height to 0 lets ConstraintLayout size the image from the dimension ratio string
     * resource instead of from the loaded bitmap.
     */
    private void scaleEventImage(ImageView eventImage) {
        ((ConstraintLayout.LayoutParams) eventImage.getLayoutParams()).dimensionRatio = getContext().getResources().getString(R.string.tickets_ticket_image_demension_ratio);
        eventImage.getLayoutParams().height = 0;
    }

    private void hideSponsorImage() {
        ImageView mSponsorImage = findViewById(R.id.tickets_iv_sponsor_image);
        if (mSponsorImage != null) {
            mSponsorImage.setVisibility(GONE);
        }
    }
}
