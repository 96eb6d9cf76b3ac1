/*
 * Handles the start and end of a view-from-section ticket animation, switching a ticket layout
 * between the expanded image state and the collapsed ticket state. The ticket type and direction
 * fixed at construction pick the branch. For a primary ticket, expand start shows the placeholder
 * and gradient with white text, a grey icon and the row range text, and expand end shows the close
 * icon. Collapse start hides that close icon, and collapse end restores the touch-feedback
 * background, the collapsed colours and the "VIEW" label. For a resale ticket only expand end
 * acts, showing the close icon inside the layout given to setResaleTicketLayout.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;

public class VFSAnimationListener implements Animation.AnimationListener {

    /**
     * Compared only against PRIMARY_VFS; any other value takes the resale branches.
     */
    private @VFSType
    int vfsType;
    /**
     * Compared only against EXPAND; any other value takes the collapse branches.
     */
    private @AnimationType
    int animationType;
    private FrameLayout resaleTicketLayout;
    private Context context;
    private TmIntegratedListingsBean tmIntegratedListingsBean;


    /**
     * Plain ints are accepted, so nothing restricts the values to the declared constants.
     */
    public VFSAnimationListener(int VFSType, TmIntegratedListingsBean tmIntegratedListingsBean, int animationType, Context context) {
        this.vfsType = VFSType;
        this.tmIntegratedListingsBean = tmIntegratedListingsBean;
        this.animationType = animationType;
        this.context = context;

    }

    /**
     * Needed before a resale expand animation ends, because onAnimationEnd looks up the close icon
     * inside this layout.
     */
    public void setResaleTicketLayout(FrameLayout resaleTicketLayout) {
        this.resaleTicketLayout = resaleTicketLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        // A resale expand start does nothing, and a resale collapse start calls an empty method.
        if (vfsType == VFSType.PRIMARY_VFS) {
            if (animationType == AnimationType.EXPAND) {
                onPrimaryVFSExpandAnimationStart();
            } else {
                onPrimaryVFSCollapseAnimationStart();
            }

        } else if (animationType != AnimationType.EXPAND) {
            onResaleVFSCollapseAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (vfsType == VFSType.PRIMARY_VFS) {
            if (animationType == AnimationType.EXPAND) {
                tmIntegratedListingsBean.getCloseVfsIcon().setVisibility(View.VISIBLE);
            } else {
                // The primary layout gets its touch-feedback background back, so it responds to
                // taps again in the collapsed state.
                FrameLayout ticketLayoutParent = tmIntegratedListingsBean.getPrimaryFrameLayout();
                ticketLayoutParent.setBackgroundResource(R.drawable.touchfeedback_ilp_primary_ticket);

                // GONE hides the placeholder and gradient and selects the collapsed colouring of
                // the per-ticket text.
                modifyTicketParentResourcesForExpandAndCollapseState(
                        R.color.tm_collapse_state_title, R.color.tm_collapse_ticket_section,
                        R.color.tm_collapse_state_parent_text,
                        R.drawable.ilp_material_view_blue, "VIEW", ticketLayoutParent, View.GONE);

            }
        } else {
            if (animationType == AnimationType.EXPAND) {
                resaleTicketLayout.findViewById(R.id.close_vfs_icon).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * VISIBLE shows the placeholder and gradient behind the text, which turns white so it reads
     * over the image.
     */
    private void onPrimaryVFSExpandAnimationStart() {

        modifyTicketParentResourcesForExpandAndCollapseState(
                R.color.tm_rebrand_white, R.color.tm_rebrand_white,
                R.color.tm_expand_state_parent_text,
                R.drawable.ilp_material_view_grey, tmIntegratedListingsBean.getRowFromToText(), tmIntegratedListingsBean.getPrimaryFrameLayout(), View.VISIBLE);


    }

    private void onPrimaryVFSCollapseAnimationStart() {
        tmIntegratedListingsBean.getCloseVfsIcon().setVisibility(View.GONE);
    }


    private void onResaleVFSCollapseAnimationStart() {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Plain constant holders: PRIMARY_VFS and EXPAND are 0, RESALE_VFS and COLLAPSE are 1.
     */
    public @interface VFSType {
        int PRIMARY_VFS = 0;
        int RESALE_VFS = 1;
    }

    public @interface AnimationType {
        int EXPAND = 0;
        int COLLAPSE = 1;
    }


    /**
     * Applies one state to a ticket layout: placeholder and gradient visibility, label colours,
     * and the icon, colour and text of the row text view. The visibility argument also marks the
     * state, GONE meaning collapsed. The row, seats and section views must exist in the layout.
     */
    public void modifyTicketParentResourcesForExpandAndCollapseState(int headerTextColor, int sectionTextColor, int rowsSeatsSectionTextColor, int drawable, String rowsText, FrameLayout ticketParentLayout, int visibility) {
        ticketParentLayout.findViewById(R.id.vfs_placeholder).setVisibility(visibility);
        ticketParentLayout.findViewById(R.id.vfs_gradient).setVisibility(visibility);


        ((TextView) ticketParentLayout.findViewById(R.id.row_title)).setTextColor(context.getResources().getColor(headerTextColor));
        ((TextView) ticketParentLayout.findViewById(R.id.row_name)).setTextColor(context.getResources().getColor(headerTextColor));
        ((TextView) ticketParentLayout.findViewById(R.id.seats_title)).setTextColor(context.getResources().getColor(headerTextColor));
        ((TextView) ticketParentLayout.findViewById(R.id.seats_name)).setTextColor(context.getResources().getColor(headerTextColor));
        ((TextView) ticketParentLayout.findViewById(R.id.section_name)).setTextColor(context.getResources().getColor(sectionTextColor));

        // This view is optional, so it is checked before the cast.
        if (ticketParentLayout.findViewById(R.id.unspecified_seats_text) != null) {
            ((TextView) ticketParentLayout.findViewById(R.id.unspecified_seats_text)).setTextColor(context.getResources().getColor(headerTextColor));

        }


        // With per_ticket_name_sub present, views tagged with the Integers 1, 2, 3 and on are
        // walked until a tag is missing. When collapsed, every third tag gets the header colour
        // and the others the row colour. With tags 1 to 5 present, tag 3 gets the header colour,
        // 1, 2, 4 and 5 get the row colour, and the loop stops at 6. When expanded, all of them
        // get the header colour.
        if (ticketParentLayout.findViewById(R.id.per_ticket_name_sub) != null) {
            int aisleseatIndex;
            if (visibility == View.GONE) {
                for (aisleseatIndex = 1; ticketParentLayout.findViewWithTag(aisleseatIndex) != null; aisleseatIndex++) {
                    if (aisleseatIndex % 3 == 0) {
                        ((TextView) ticketParentLayout.findViewWithTag(aisleseatIndex)).setTextColor(context.getResources().getColor(headerTextColor));
                    } else {
                        ((TextView) ticketParentLayout.findViewWithTag(aisleseatIndex)).setTextColor(context.getResources().getColor(rowsSeatsSectionTextColor));
                    }
                }
            } else {
                for (aisleseatIndex = 1; ticketParentLayout.findViewWithTag(aisleseatIndex) != null; aisleseatIndex++) {
                    ((TextView) ticketParentLayout.findViewWithTag(aisleseatIndex)).setTextColor(context.getResources().getColor(headerTextColor));
                }
            }

        } else if (ticketParentLayout.findViewById(R.id.per_ticket_name) != null) {
            // With a single per-ticket view, only the collapsed state uses the row colour; the
            // expanded state uses the header colour.
            TextView perTicketName = (TextView) ticketParentLayout.findViewById(R.id.per_ticket_name);
            if (visibility == View.GONE) {
                perTicketName.setTextColor(context.getResources().getColor(rowsSeatsSectionTextColor));
            } else
                perTicketName.setTextColor(context.getResources().getColor(headerTextColor));
        }

        ((TextView) ticketParentLayout.findViewById(R.id.vfs_row_textview)).setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        ((TextView) ticketParentLayout.findViewById(R.id.vfs_row_textview)).setTextColor(context.getResources().getColor(rowsSeatsSectionTextColor));
        ((TextView) ticketParentLayout.findViewById(R.id.vfs_row_textview)).setText(rowsText);

    }
}
