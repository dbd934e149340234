/*
 * Hosts one fragment container and an options menu that drives navigation: some items replace the
 * fragment in the container, the rest start a separate activity for their screen. A fresh launch
 * shows AboutUSFragment first; fragment swaps go through show and activity launches go through
 * open.
 */
package com.ZaldaNor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was in the container, and replacing it here would throw that restored instance away.
        if (savedInstanceState == null) {
            show(new AboutUSFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment the container held, so at most one is shown. commit runs
        // later on the main thread, and nothing is added to the back stack, so Back does not
        // return to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void open(Class<?> screen) {
        // The started screen stacks on top of this activity and leaves the container as it was.
        startActivity(new Intent(this, screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_screens, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to mark the selection consumed; any id not listed here goes
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.about_us:
                show(new AboutUSFragment());
                return true;
            case R.id.car_ads:
                show(new CarAds());
                return true;
            case R.id.our_policy:
                show(new OurPolicy());
                return true;
            case R.id.pricing_and_subscription:
                show(new PricingAndSubscriptionFragment());
                return true;
            case R.id.subjects:
                show(new SubjectFragment());
                return true;
            case R.id.support_and_contact:
                show(new SupportAndContactFragment());
                return true;
            case R.id.terms_of_use:
                show(new TermUse());
                return true;
            case R.id.affiliates:
                open(Affiliates.class);
                return true;
            case R.id.become_tutor:
                open(BecomeTutor.class);
                return true;
            case R.id.live_session:
                open(LiveSession.class);
                return true;
            case R.id.my_class_room:
                open(MyClassRoom.class);
                return true;
            case R.id.schedule_your_session:
                open(ScheduleYourSession.class);
                return true;
            case R.id.training_resource:
                open(TrainingResource.class);
                return true;
            case R.id.upload_assignment:
                open(UploadAssignment.class);
                return true;
            case R.id.web_mail_login:
                open(WebMailLogin.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
