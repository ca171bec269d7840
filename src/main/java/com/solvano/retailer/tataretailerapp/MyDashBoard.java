/*
 * Hosts a navigation drawer around a content frame and shows HomeFragment in that frame on a fresh
 * start. onCreate installs the toolbar as the action bar and attaches an ActionBarDrawerToggle to
 * the drawer; onPostCreate and onConfigurationChanged pass events on to the toggle so its icon
 * follows the drawer state. selectItem swaps the fragment for a drawer position and stores the
 * title through the overridden setTitle, and the toggle's open and close callbacks apply that
 * stored title again.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.solvano.retailer.R;

import unnamed.HomeFragment;

public class MyDashBoard extends AppCompatActivity {

    /**
     * Title the action bar shows; setTitle sets it, and the drawer callbacks apply it again when
     * the drawer opens or closes.
     */
    private CharSequence currentTitle;
    private String[] drawerItems;
    private TypedArray drawerIcons;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence appTitle;
    private Toolbar toolbar;

    /**
     * super.onCreate runs first, so the fragment host is attached before the views, action bar and
     * the first fragment transaction are set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dash_board);
        this.toolbar = ((Toolbar) findViewById(R.id.toolbar_actionbar));
        setSupportActionBar(this.toolbar);
        this.appTitle = getTitle();
        this.currentTitle = this.appTitle;
        this.drawerItems = getResources().getStringArray(R.array.nav_drawer_items);
        this.drawerIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        this.drawerIcons.recycle();
        this.drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
        this.drawerList = ((ListView)findViewById(R.id.list_slidermenu));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Opening and closing both reset the title to currentTitle and invalidate the options
        // menu, so the menu is rebuilt for the new drawer state.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.app_name, R.string.app_name)
        {
            public void onDrawerOpened(View view)
            {
                super.onDrawerOpened(view);
                getSupportActionBar().setTitle(currentTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(currentTitle);
                invalidateOptionsMenu();
            }
        };
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // A restored instance keeps the fragments the fragment manager brings back, so the home
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }
    /**
     * The toggle handles home-button taps first, opening or closing the drawer; the settings item
     * is consumed and does nothing.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_settings:
                return true;
        }
    }
    /**
     * Only position 0 creates a fragment, because case 0 falls through to the break in default;
     * any other position logs an error and changes nothing. The commit is skipped while the
     * activity is finishing, but the list selection, title and drawer are still updated.
     */
    private void selectItem(int position)
    {
        HomeFragment homeFragment = null;
        switch (position){
            case 0:
                homeFragment = new HomeFragment();
        default:
            break;

        }
        if (homeFragment != null)
        {
            if (!isFinishing())
            {
                Log.d("fragment **********",""+getSupportFragmentManager());
                FragmentManager fragmentManager = getSupportFragmentManager();
                Log.d("fragmentManager",""+fragmentManager.toString());
                fragmentManager.beginTransaction().replace(R.id.frame_container, homeFragment).commit();
            }
            this.drawerList.setItemChecked(position, true);
            this.drawerList.setSelection(position);
            // position also indexes nav_drawer_items, so the array must have an entry for every
            // handled position.
            setTitle(this.drawerItems[position]);
            this.drawerLayout.closeDrawer(this.drawerList);
        }

        else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Overrides Activity.setTitle so the title is kept for the drawer callbacks and written
     * directly to the support action bar.
     */
    public void setTitle(CharSequence title)
    {
        this.currentTitle = title;
        getSupportActionBar().setTitle(this.currentTitle);
    }

    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // syncState runs after state restoration, so the indicator matches whether the drawer was
        // restored open or closed.
        this.drawerToggle.syncState();
    }


    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

}
