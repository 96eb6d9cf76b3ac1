/*
 * Maps layout resource ids and view tags to the generated binding classes for nine layouts. A
 * layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 9.
 * The view's tag must then equal the expected "layout/<name>_0" string before the matching binding
 * is built: unknown layouts give null, and a missing or mismatched tag throws. getLayoutId does
 * the reverse lookup from tag to layout id, and convertBrIdToString names variable ids.
 * collectDependencies adds the base adapters mapper so that its bindings are found too.
 */
package com.dranotix.mobile.android.library.checkout;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.databinding.LinkFacebookPageBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.RequestPasswordResetBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.SignInBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.SignUpBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.SignUpWithFacebookBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.SocialLoginBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.TmActivitySignupBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.TmViewMemberFormBindingImpl;
import com.dranotix.mobile.android.library.checkout.databinding.UseFacebookEmailLikesPageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these.
   */
  private static final int LAYOUT_LINKFACEBOOKPAGE = 1;

  private static final int LAYOUT_REQUESTPASSWORDRESET = 2;

  private static final int LAYOUT_SIGNIN = 3;

  private static final int LAYOUT_SIGNUP = 4;

  private static final int LAYOUT_SIGNUPWITHFACEBOOK = 5;

  private static final int LAYOUT_SOCIALLOGIN = 6;

  private static final int LAYOUT_TMACTIVITYSIGNUP = 7;

  private static final int LAYOUT_TMVIEWMEMBERFORM = 8;

  private static final int LAYOUT_USEFACEBOOKEMAILLIKESPAGE = 9;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_facebook_page, LAYOUT_LINKFACEBOOKPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.request_password_reset, LAYOUT_REQUESTPASSWORDRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sign_in, LAYOUT_SIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sign_up, LAYOUT_SIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sign_up_with_facebook, LAYOUT_SIGNUPWITHFACEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.social_login, LAYOUT_SOCIALLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tm_activity_signup, LAYOUT_TMACTIVITYSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tm_view_member_form, LAYOUT_TMVIEWMEMBERFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.use_facebook_email_likes_page, LAYOUT_USEFACEBOOKEMAILLIKESPAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.sign_in maps to 3, while an unrelated layout id gives 0 and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For each layout only the "_0" tag is accepted. Any other tag throws
      // IllegalArgumentException with the layout name and the tag received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LINKFACEBOOKPAGE: {
          if ("layout/link_facebook_page_0".equals(tag)) {
            return new LinkFacebookPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for link_facebook_page is invalid. Received: " + tag);
        }
        case  LAYOUT_REQUESTPASSWORDRESET: {
          if ("layout/request_password_reset_0".equals(tag)) {
            return new RequestPasswordResetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for request_password_reset is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNIN: {
          if ("layout/sign_in_0".equals(tag)) {
            return new SignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNUP: {
          if ("layout/sign_up_0".equals(tag)) {
            return new SignUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_up is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNUPWITHFACEBOOK: {
          if ("layout/sign_up_with_facebook_0".equals(tag)) {
            return new SignUpWithFacebookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sign_up_with_facebook is invalid. Received: " + tag);
        }
        case  LAYOUT_SOCIALLOGIN: {
          if ("layout/social_login_0".equals(tag)) {
            return new SocialLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for social_login is invalid. Received: " + tag);
        }
        case  LAYOUT_TMACTIVITYSIGNUP: {
          if ("layout/tm_activity_signup_0".equals(tag)) {
            return new TmActivitySignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tm_activity_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_TMVIEWMEMBERFORM: {
          if ("layout/tm_view_member_form_0".equals(tag)) {
            return new TmViewMemberFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tm_view_member_form is invalid. Received: " + tag);
        }
        case  LAYOUT_USEFACEBOOKEMAILLIKESPAGE: {
          if ("layout/use_facebook_email_likes_page_0".equals(tag)) {
            return new UseFacebookEmailLikesPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for use_facebook_email_likes_page is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the lookup table, because every known case
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty array gives null. For a known layout only a null tag on the first view is
    // rejected, and every path ends in null.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 ("_all") is registered, so any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is listed as a dependency so the runtime also searches its
    // bindings.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialized on first access, so their tables are filled only when a
   * lookup first needs them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must equal the tags tested in getDataBinder, such as "layout/sign_in_0" mapping to
     * R.layout.sign_in, so the tag-to-layout and layout-to-binding lookups agree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/link_facebook_page_0", R.layout.link_facebook_page);
      sKeys.put("layout/request_password_reset_0", R.layout.request_password_reset);
      sKeys.put("layout/sign_in_0", R.layout.sign_in);
      sKeys.put("layout/sign_up_0", R.layout.sign_up);
      sKeys.put("layout/sign_up_with_facebook_0", R.layout.sign_up_with_facebook);
      sKeys.put("layout/social_login_0", R.layout.social_login);
      sKeys.put("layout/tm_activity_signup_0", R.layout.tm_activity_signup);
      sKeys.put("layout/tm_view_member_form_0", R.layout.tm_view_member_form);
      sKeys.put("layout/use_facebook_email_likes_page_0", R.layout.use_facebook_email_likes_page);
    }
  }
}
