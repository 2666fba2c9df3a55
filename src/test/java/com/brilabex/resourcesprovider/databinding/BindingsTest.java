/*
 * Checks the view binding classes against the app's real layouts: each field is the very view
 * found by id, inflating into a parent attaches the root, and binding a root that lacks a required
 * view throws, naming its id.
 */
package com.brilabex.resourcesprovider.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilabex.resourcesprovider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
  /**
   * The app theme is applied so that the layouts' views, which may read theme attributes, inflate
   * outside an activity.
   */
  private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
      R.style.Theme_BrilabexResourcesProvider);

  @Test
  public void bindingsHoldTheViewsOfTheRealLayouts() {
    ActivityFileUpdaterBinding updater = ActivityFileUpdaterBinding.inflate(LayoutInflater.from(context));
    assertSame(updater.getRoot().findViewById(R.id.file_updater_text), updater.fileUpdaterText);
    assertSame(updater.getRoot().findViewById(R.id.progressBar), updater.progressBar);

    FrameLayout parent = new FrameLayout(context);
    ActivityPermissionsBinding permissions =
        ActivityPermissionsBinding.inflate(LayoutInflater.from(context), parent, true);
    // With attachToParent true, the binding's root is added as the parent's first child.
    assertSame(parent.getChildAt(0), permissions.getRoot());
    assertSame(permissions.getRoot().findViewById(R.id.btn_permissions_allow), permissions.btnPermissionsAllow);
    assertEquals(context.getString(R.string.permissions_text), permissions.textView.getText().toString());
  }

  @Test
  public void aLayoutWithoutARequiredViewNamesIt() {
    ConstraintLayout root = new ConstraintLayout(context);
    TextView text = new TextView(context);
    text.setId(R.id.file_updater_text);
    root.addView(text);
    // The root holds the text view but no progressBar, so bind fails on that view and the message
    // gives its full resource name.
    NullPointerException missing =
        assertThrows(NullPointerException.class, () -> ActivityFileUpdaterBinding.bind(root));
    assertEquals("Missing required view with ID: com.brilabex.resourcesprovider:id/progressBar",
        missing.getMessage());
  }
}
