/*
 * Tests field binding by the outlet annotations. NameActivity binds views from its own content
 * view, and PageHolder is a plain object bound against a separately inflated view. PagesActivity
 * and FrameworkActivity add a fragment to a container, then bind fragment outlets; one uses
 * support fragments and the other framework fragments. Each activity calls the binder only after
 * its views, and any fragment, are already in place. A missing view should leave its field null
 * and write a log entry, not throw.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltavex.combinations.android.R;
import com.teltavex.libalchemy_googleplayservices.FragmentHelpers;
import com.teltavex.libalchemy_googleplayservices.FragmentOutlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    public static class NameActivity extends Activity {
        @LayoutOutlet(R.id.activity_entername_name) EditText m_name;
        @LayoutOutlet(R.id.activity_entername_okButton) Button m_ok;
        /**
         * The test expects this field to stay null, with a log entry that names this id.
         */
        @LayoutOutlet(R.id.Common_AdLocation) View m_adLocation;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_entername);
            // Binding runs after setContentView, so the views it looks up already exist.
            LayoutHelpers.attachOutletsForActivity(this);
        }
    }

    static class PageHolder {
        @LayoutOutlet(R.id.HowTo_Page3_CircleImage) ImageView m_circle;
        /**
         * The test expects this TextView field to be left null, without an exception.
         */
        @LayoutOutlet(R.id.HowTo_Page3_SquareImage) TextView m_wrongType;
    }

    public static class PagesActivity extends FragmentActivity {
        @FragmentOutlet(R.id.HowTo_Page3_CircleImage) Fragment m_page;
        /**
         * This container exists but holds no fragment, so the test expects this field to stay
         * null.
         */
        @FragmentOutlet(R.id.HowTo_Page3_SquareImage) Fragment m_emptyContainer;
        /**
         * This is the instance that the test expects m_page to receive through its container id.
         */
        Fragment m_added = new Fragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            FrameLayout container = new FrameLayout(this);
            // Fragment outlets here reuse view ids as container ids for the two frames.
            container.setId(R.id.HowTo_Page3_CircleImage);
            FrameLayout empty = new FrameLayout(this);
            empty.setId(R.id.HowTo_Page3_SquareImage);
            root.addView(container);
            root.addView(empty);
            setContentView(root);
            // commitNow adds the fragment synchronously, so it is in the manager before the binder
            // runs. A plain commit would still be pending at that point.
            getSupportFragmentManager().beginTransaction().add(R.id.HowTo_Page3_CircleImage, m_added).commitNow();
            FragmentHelpers.attachFragmentsForActivity(this);
        }
    }

    public static class FrameworkActivity extends Activity {
        /**
         * This is a platform android.app.Fragment, so binding is also checked against the
         * framework fragment manager.
         */
        @FragmentOutlet(R.id.HowTo_Page3_CircleImage) android.app.Fragment m_page;
        android.app.Fragment m_added = new android.app.Fragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.HowTo_Page3_CircleImage);
            setContentView(container);
            // Same synchronous add as in PagesActivity, here through the platform fragment
            // manager.
            getFragmentManager().beginTransaction().add(R.id.HowTo_Page3_CircleImage, m_added).commitNow();
            FragmentHelpers.attachFragmentsForActivity(this);
        }
    }

    //! outlets: an activity's, a view owner's and a FragmentActivity's fields are bound; misses are logged and left null
    @Test
    public void outletsBindFieldsAndSkipMisses() {
        // setup drives the activity through create, start and resume, so onCreate has already
        // bound the outlets.
        NameActivity activity = Robolectric.buildActivity(NameActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.activity_entername_name), activity.m_name);
        assertEquals("OK", activity.m_ok.getText().toString());
        assertNull(activity.m_adLocation);
        boolean logged = false;
        // The log tag is the helper's full class name, and the miss has to be logged with the id's
        // resource name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.teltavex.libalchemy.LayoutHelpers")) {
            logged |= item.msg.contains("Common_AdLocation");
        }
        assertTrue(logged);

        // The view is inflated with no parent and bound to an unrelated object, so no activity is
        // involved in this binding.
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_howtoplaypage3, null);
        PageHolder holder = new PageHolder();
        LayoutHelpers.attachOutletsToViewForObject(page, holder);
        assertSame(page.findViewById(R.id.HowTo_Page3_CircleImage), holder.m_circle);
        assertNull(holder.m_wrongType);

        PagesActivity pages = Robolectric.buildActivity(PagesActivity.class).setup().get();
        // assertSame checks that the field holds the very fragment instance that was added.
        assertSame(pages.m_added, pages.m_page);
        assertNull(pages.m_emptyContainer);

        FrameworkActivity framework = Robolectric.buildActivity(FrameworkActivity.class).setup().get();
        assertSame(framework.m_added, framework.m_page);
    }
}
