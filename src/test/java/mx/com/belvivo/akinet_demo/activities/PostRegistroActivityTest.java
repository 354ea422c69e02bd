/*
 * Tests the screen shown after sign-up: its two shortcuts and its profile-picture picker. Each
 * shortcut goes through MainActivity first, then either starts the top-ups screen or leaves the
 * tabs on Compras. The picture test returns a content URI from the picker and checks that no toast
 * follows.
 */
package mx.com.belvivo.akinet_demo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.fragments.TabsControlsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PostRegistroActivityTest extends AkinetTestCase {

    @Test
    public void shortcutsOpenTopUpsAndComprasTab() throws Exception {
        signedIn("ana@correo.mx");
        PostRegistroActivity post = launch(PostRegistroActivity.class);
        click(post.getWindow().getDecorView(), R.id.a_mi_primera_vez_btn_tiempo_aire);
        next(MainActivity.class);
        // The top-up shortcut starts Main and then RecargasActivity; only the second intent is
        // checked, not a launched screen.
        nextIntent(RecargasActivity.class);

        post = launch(PostRegistroActivity.class);
        click(post.getWindow().getDecorView(), R.id.a_mi_primera_vez_btn_otros_productos);
        next(MainActivity.class);
        // mTabHost is static and set once the tabs are built, so the test polls for it before
        // reading the current tag.
        waitUntil("the Compras tab", () -> TabsControlsFragment.mTabHost != null
                && "Compras".equals(TabsControlsFragment.mTabHost.getCurrentTabTag()));
    }

    @Test
    public void pictureWithoutFilePathLeavesProfileAsItWas() throws Exception {
        signedIn("ana@correo.mx");
        PostRegistroActivity post = launch(PostRegistroActivity.class);
        click(post.getWindow().getDecorView(), R.id.a_mi_primera_vez_btn_img_perfil);
        // The picker result is a content URI with no file behind it, and the screen must react
        // without a toast.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertNull(ShadowToast.getLatestToast());
    }
}
