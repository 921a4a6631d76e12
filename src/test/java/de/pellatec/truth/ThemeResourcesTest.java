/*
 * Checks that ThemeResources.themeResId is the AppTheme style and that a context wrapped with it
 * resolves colorPrimary to the asserted color.
 */
package de.pellatec.truth;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {
  @Test
  public void themeResIdNamesTheAppThemeAndAContextTakesIt() {
    final Context app = RuntimeEnvironment.getApplication();
    final Context themed = new ContextThemeWrapper(app, ThemeResources.themeResId);
    final TypedArray attrs = themed.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
    assertEquals(0xFF1565C0, attrs.getColor(0, 0));
    // The TypedArray must be recycled after its last read, and the name check that follows needs
    // no styled attributes.
    attrs.recycle();
    assertEquals("AppTheme", app.getResources().getResourceEntryName(ThemeResources.themeResId));
  }
}
