/*
 * Connects a BottomNavigationView and a NavController in both directions: taps on menu items go to
 * the subclass's onNavDestinationSelected, and each destination change checks the menu items whose
 * id matches the new destination or one of its enclosing graphs. The destination listener holds
 * the view only weakly and unregisters itself once the view is gone. The static helpers let
 * subclasses find the innermost start destination of a graph and match a destination against an
 * item id by walking up the parent chain.
 */
package mt.think.loyalebasicapp.utils;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public abstract class CustomNavigationUI {

    protected abstract boolean onNavDestinationSelected(@NonNull MenuItem item, @NonNull NavController navController);

    public void setupWithNavController(@NonNull final BottomNavigationView bottomNavigationView, final @NonNull NavController navController) {
        // Replaces any earlier item-selected listener; the boolean the subclass returns decides
        // whether the tapped item is shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        return onNavDestinationSelected(item, navController);
                    }
                });
        // Weak reference so the listener does not keep the view alive
        final WeakReference<BottomNavigationView> weakReference =
                new WeakReference<>(bottomNavigationView);
        navController.addOnDestinationChangedListener(
                new NavController.OnDestinationChangedListener() {
                    @Override
                    public void onDestinationChanged(@NonNull NavController controller,
                                                     @NonNull NavDestination destination,
                                                     @Nullable Bundle arguments) {
                        BottomNavigationView view = weakReference.get();
                        if (view == null) {
                            // Once the view has been collected the listener removes itself, so
                            // later destination changes stop reaching it.
                            navController.removeOnDestinationChangedListener(this);
                            return;
                        }
                        Menu menu = view.getMenu();
                        int size = menu.size();
                        for (int h = 0; h < size; h++) {
                            MenuItem item = menu.getItem(h);
                            if (matchDestination(destination, item.getItemId())) {
                                item.setChecked(true);
                            }
                        }
                    }
                });
    }

    protected static NavDestination findStartDestination(@NonNull NavGraph graph) {
        NavDestination startDestination = graph;
        // Descends through nested graphs until the start node is not itself a graph; if findNode
        // returns null the loop ends there and null is returned.
        while (startDestination instanceof NavGraph) {
            NavGraph parent = (NavGraph) startDestination;
            startDestination = parent.findNode(parent.getStartDestination());
        }
        return startDestination;
    }

    protected static boolean matchDestination(@NonNull NavDestination destination,
                                              @IdRes int destId) {
        NavDestination currentDestination = destination;
        // For a destination D inside graph G with destId equal to G's id, the loop moves from D to
        // G and stops with a match; with an unrelated id it climbs to the root and the final
        // comparison fails.
        while (currentDestination.getId() != destId && currentDestination.getParent() != null) {
            currentDestination = currentDestination.getParent();
        }
        return currentDestination.getId() == destId;
    }
}
