/*
 * Hosts the app's main screen: one container that shows either the canvas fragment or the virtual
 * sticks fragment, plus the Google and Firebase sign-in flow. onCreate installs a Hilt-provided
 * fragment factory, inflates the layout, sets up the sign-in clients, then starts observing
 * DroneBlocksViewModel. The view model drives the activity through three streams: mode changes
 * swap the fragment, login requests launch the Google sign-in screen, and logout requests sign out
 * of both Google and Firebase. A successful Google result is exchanged for a Firebase credential,
 * and on success the Google ID token is handed back to the view model.
 */
package com.gallemex.droneblocks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.gallemex.droneblocks.data.DroneBlocksMode;
import com.gallemex.droneblocks.data.VoidEvent;
import com.gallemex.droneblocks.databinding.ActivityDroneblocksBinding;
import com.gallemex.droneblocks.di.factory.DefaultFragmentFactoryEntryPoint;
import com.gallemex.droneblocks.livedata.EventObserver;
import com.gallemex.droneblocks.ui.canvas.CanvasFragment;
import com.gallemex.droneblocks.ui.virtualsticks.VirtualSticksFragment;
import com.gallemex.droneblocks.utils.Preferences;
import com.gallemex.droneblocks.utils.StaticConstant;
import com.gallemex.droneblocks.viewmodels.DroneBlocksViewModel;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.EntryPointAccessors;

import java.io.File;

import timber.log.Timber;

@AndroidEntryPoint(AppCompatActivity.class)
public class DroneBlocksActivity extends Hilt_DroneBlocksActivity {
    private DroneBlocksViewModel viewModel;
    private FirebaseAuth firebaseAuth;
    private GoogleSignInClient googleSignInClient;

    /**
     * Registered as a field so it exists before the activity is started, as the Activity Result
     * API requires; the callback runs when the sign-in screen returns.
     */
    private final ActivityResultLauncher<Intent> startForGoogleSignIn =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Intent data = result.getData();
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in did not succeed, so
                    // firebaseAuthWithGoogle only receives a signed-in account.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {
                    // Google Sign In failed
                    Timber.w(e, "signInResult:failed code=%s", e.getStatusCode());
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DefaultFragmentFactoryEntryPoint entryPoint =
            EntryPointAccessors.fromActivity(this, DefaultFragmentFactoryEntryPoint.class);
        // The factory must be set before super.onCreate, because fragments restored there are
        // created through it; set later, they would be rebuilt with the default factory.
        getSupportFragmentManager().setFragmentFactory(entryPoint.getFragmentFactory());
        super.onCreate(savedInstanceState);

        StaticConstant.hideStatusBar(this);
        ActivityDroneblocksBinding binding = ActivityDroneblocksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupGoogleLogin();

        // reset the flag when the activity is created
        Preferences.setIsVisitedWeb(this, true);

        // Runs only below Android 10; createFolder itself just logs when the folder already
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            createFolder();
            StaticConstant.getDroneBlockImageFolder();
        }

        setupViewModel();
        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragment, and replacing it would discard its state; commitNow applies the change before
        // onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_view_main, getFragment(CanvasFragment.class.getName()))
                .commitNow();
        }
    }

    private void setupViewModel(){
        viewModel = new ViewModelProvider(this).get(DroneBlocksViewModel.class);
        viewModel.getMode().observe(this, new EventObserver<>(mode -> {
            Timber.v("Mode selected: %s", mode.toString());
            // Any mode other than VSTICKS shows the canvas.
            Class<?> clss = mode == DroneBlocksMode.VSTICKS ?
                VirtualSticksFragment.class :
                CanvasFragment.class;
            // Built through the factory installed in onCreate, the same one the fragment manager
            // uses on restore.
            Fragment frag = getFragment(clss.getName());
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_view_main, frag)
                .commitNow();
        }));
        // Both handlers ignore the event's content; only its arrival matters.
        viewModel.loginRequested().observe(this, this::signInHandler);
        viewModel.logoutRequested().observe(this, this::signOutHandler);
    }
    private void signOutHandler(VoidEvent event) {
        Timber.d("signOutHandler");
        // Google sign-out completes asynchronously and only logs, while Firebase sign-out below
        // runs at once without waiting for it.
        googleSignInClient.signOut()
            .addOnCompleteListener(this, task ->
                Timber.d("User successfully signed out of their Google account."))
        ;
        firebaseAuth.signOut();
    }

    private void setupGoogleLogin() {
        // googleSignInClient is the objective for login flow
        // it handles invoking Google Sign In activity flow
        // it returns succeeded account object which is passed to Firebase
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.web_client_id))
            .requestEmail()
            .build();
        // Both clients must exist before any login or logout event arrives, which is why onCreate
        // calls this before setupViewModel.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // firebaseAuth handles user authentication and holds
        // a session for user after Google login.
        firebaseAuth = FirebaseAuth.getInstance();
    }

    private Fragment getFragment(String className) {
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    /**
     * Logs when the folder returned by StaticConstant already exists and does nothing else itself.
     */
    private void createFolder() {
        File file = StaticConstant.getDroneBlockImageFolder();
        if (file.exists()) {
            Timber.d("DroneBlocks image folder exists!");
        }
    }

    private void signInHandler(VoidEvent event) {
        // Observes for logins and calls signIn
        Intent signInIntent = googleSignInClient.getSignInIntent();

        startForGoogleSignIn.launch(signInIntent);
    }

    /**
     * The ID token is read before the asynchronous Firebase call so the listener can pass it on;
     * it is present because setupGoogleLogin requested an ID token, and null is passed as the
     * access token.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        String idToken = acct.getIdToken();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    // Sign in success, pass the ID token on to the view model
                    Timber.d("signInWithCredential:success");
                    // The view model gets the Google ID token, not a Firebase token.
                    viewModel.setUserIdToken(idToken);
                } else {
                    // Sign in failed, log the failure
                    Timber.w(task.getException(), "signInWithCredential:failure");
                }
            });
    }
}
