/*
 * Help-request form. It prefills the user's e-mail and phone from MainActivity.db, takes a site
 * from SitesActivity and problems and tasks from WhatToDoActivity through activity results, then
 * sends everything as a single text message through the SendMail endpoint at BASE_URL. The problem
 * and task lists live as static data in WhatToDoActivity: onCreateView prepares them, and both the
 * send handler and onActivityResult read them. The form container starts hidden and is shown by a
 * result from WhatToDoActivity, by the direct path when no What-to-do start is asked for, or by a
 * two-second timer. When the reply arrives, the callbacks replace the form with an AllertFragment.
 */
package ru.melnolor.melnolor.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.SendMail;
import ru.melnolor.melnolor.data.User;
import ru.melnolor.melnolor.ui.activitys.MainActivity;
import ru.melnolor.melnolor.ui.activitys.SitesActivity;
import ru.melnolor.melnolor.ui.activitys.WhatToDoActivity;

public class HelpFragment extends Fragment {

    View main;
    /**
     * Request codes that onActivityResult uses to tell the site picker's reply from the problem
     * list's reply.
     */
    private static final int ACTIVITY_SITE = 1;
    private static final int ACTIVITY_PROBLEMS = 2;

    private static String IS_WHAT_TO_DO = "is_what_to_do";

    public static int HELP_START_OPTION_EMPTY = 0;
    /**
     * When this option is the start value, onViewCreated opens WhatToDoActivity at once instead of
     * showing the form.
     */
    public static int HELP_START_OPTION_WHAT_TO_DO = 1;


    /**
     * Same key string as SitesActivity.RESULT_NAME; it carries an already chosen site into the
     * arguments.
     */
    public static String RESULT_NAME = "site_name";

    // Address of the mail endpoint; tests and runs point it at a server of their own.
    public static String BASE_URL = "https://helpdesk.example";

    /**
     * Copies only the site name from arg; a null arg leaves the key out, and onViewCreated then
     * reads it as an empty string.
     */
    public static HelpFragment newInstance(int whatToDo, Bundle arg) {
        Bundle args = new Bundle();
        args.putInt(IS_WHAT_TO_DO, whatToDo);
        if (arg != null) {
            args.putString(RESULT_NAME, arg.getString(RESULT_NAME));
        }
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs each time the view is created, before the send handler or onActivityResult calls
        // getProblems and getToDo.
        WhatToDoActivity.InitData();
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    /**
     * The chosen site name, where an empty string means none. It is set from the arguments in
     * onViewCreated and replaced by a site picker result.
     */
    String site = "";
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False both when no network is active and when the active one is neither connected nor
        // connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
            }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        main = getActivity().findViewById(R.id.main);
        // The What-to-do start launches the problem list with a result request. Its RESULT_OK
        // reply shows the form in onActivityResult.
        if (getArguments().getInt(IS_WHAT_TO_DO) == HELP_START_OPTION_WHAT_TO_DO) {
            Intent intent = new Intent(getActivity().getApplicationContext(), WhatToDoActivity.class);
            startActivityForResult(intent, ACTIVITY_PROBLEMS);
        } else {
            main.setVisibility(View.VISIBLE);
        }


        site = getArguments().getString(RESULT_NAME, "");

        // The e-mail and phone fields are prefilled from the stored user; the user can still edit
        // them before sending.
        User u = MainActivity.db.getUser();

        ((EditText) getActivity().findViewById(R.id.email)).setText(u.getEmail());
        ((EditText) getActivity().findViewById(R.id.phone)).setText(u.getPhone());

        getActivity().findViewById(R.id.whatToDo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(),WhatToDoActivity.class);
                startActivityForResult(intent, ACTIVITY_PROBLEMS);
            }
        });
        getActivity().findViewById(R.id.sites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(),SitesActivity.class);
                // START_FOR_RESULT makes a row tap in SitesActivity return the site name as the
                // result.
                intent.putExtra(SitesActivity.KEY_START, SitesActivity.START_FOR_RESULT);
                startActivityForResult(intent, ACTIVITY_SITE);
            }
        });


        AppCompatButton button = (AppCompatButton) getActivity().findViewById(R.id.send);
        // A single empty state set matches every state, so the button is tinted colorPrimary
        // whether pressed, disabled or idle.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        getActivity().getResources().getColor(R.color.colorPrimary)
                }
        );
        button.setSupportBackgroundTintList(colorStateList);


        if (!site.isEmpty()) {
            ((TextView) getActivity().findViewById(R.id.site_name)).setText(site);
            ((TextView) getActivity().findViewById(R.id.site_name)).setTextColor(getResources().getColor(R.color.colorLink));
        }

        getActivity().findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from = ((EditText) getActivity().findViewById(R.id.email)).getText().toString();
                String phone = ((EditText) getActivity().findViewById(R.id.phone)).getText().toString();

                String prs = WhatToDoActivity.getProblems().toString();
                // Drops the first and last characters of the string form, such as the brackets of
                // "[a, b]", leaving "a, b"; an empty bracketed list becomes an empty string.
                prs = prs.substring(1,prs.length()-1);
                String tds = WhatToDoActivity.getToDo().toString();
                tds = tds.substring(1,tds.length()-1);


                // Each empty optional field is written as " - ", so the message always has all six
                // labelled lines.
                String message = "Запрос от: "+ from + "\n" +
                        "Контактный телефон: " + (phone.isEmpty() ? " - " : phone) + "\n" +
                        "Сайт: " + (site.isEmpty() ? " - " : site) + "\n" +
                        "Проблемы: " + (prs.isEmpty() ? " - " : prs) + "\n" +
                        "Сделать: " + (tds.isEmpty() ? " - ": tds) + "\n" +
                        "Дополнительные данные:" + ((EditText) getActivity().findViewById(R.id.editText2)).getText().toString();

                // E-mail is the only required field; without it a dialog explains the problem and
                // no request is made.
                if (from.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Не удалось отправить заявку!")
                            .setMessage("Поле E-mail не заполнено! Заполните данные и повторите попытку.")
                            .setCancelable(true);
                    // Get the AlertDialog from create()
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Send stays disabled until a callback arrives, which prevents duplicate
                    // requests while one is pending.
                    getActivity().findViewById(R.id.send).setEnabled(false);

                    // A new Retrofit client is built on each send. The Gson converter is
                    // registered, but the Void response has no body to convert.
                    Retrofit retrofit = new Retrofit.
                            Builder().
                            baseUrl(BASE_URL).
                            addConverterFactory(GsonConverterFactory.create()).
                            build();
                    SendMail t = retrofit.create(SendMail.class);
                    // The subject includes the sender's address, and the same address is also
                    // passed as the from parameter.
                    Call<Void> dataCall = t.send(from, message, "Запрос на помощь. по сайту - " + from);

                    // The call runs asynchronously. Retrofit calls onResponse for any HTTP reply,
                    // so the success screen appears only for a successful status; an error status
                    // and onFailure, with no reply at all, show the failure screen. A form that has
                    // left its activity by then shows nothing.
                    dataCall.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (getActivity() == null) return;
                            getActivity().getFragmentManager().
                                    beginTransaction().
                                    replace(R.id.container, AllertFragment.newInstance(response.isSuccessful() ? AllertFragment.IMAGE_SMILE : AllertFragment.IMAGE_SMILE_SED), null).
                                    commitAllowingStateLoss();

                            // Re-enabled after the swap so a later request can be sent.
                            getActivity().findViewById(R.id.send).setEnabled(true);
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            if (getActivity() == null) return;
                            getActivity().getFragmentManager().
                                    beginTransaction().
                                    replace(R.id.container, AllertFragment.newInstance(AllertFragment.IMAGE_SMILE_SED), null).
                                    commitAllowingStateLoss();

                            getActivity().findViewById(R.id.send).setEnabled(true);
                        }
                    });
                }
            }
        });
        // The Handler posts to the looper of the thread running onViewCreated. After 2000 ms it
        // shows the form whatever the start option was, even if WhatToDoActivity has not returned
        // yet.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                main.setVisibility(View.VISIBLE);
            }
        }, 2000);
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case ACTIVITY_SITE: {

                // Any result other than RESULT_OK, such as backing out of the picker, keeps the
                // current site.
                if (resultCode == Activity.RESULT_OK) {
                    site = data.getStringExtra(SitesActivity.RESULT_NAME);
                    ((TextView) getActivity().findViewById(R.id.site_name)).setText(site);
                    ((TextView) getActivity().findViewById(R.id.site_name)).setTextColor(getResources().getColor(R.color.colorLink));
                }
                break;
            }
                case ACTIVITY_PROBLEMS: {
                // On RESULT_OK the form is shown with a summary of the choices. For example,
                // problems "a, b" and no tasks give "a, b", while problems "a" and tasks "c" give
                // "a, c" with the ", " separator.
                if(resultCode == Activity.RESULT_OK) {
                    main.setVisibility(View.VISIBLE);
                    String prs = WhatToDoActivity.getProblems().toString();
                    prs = prs.substring(1,prs.length()-1);
                    String tds = WhatToDoActivity.getToDo().toString();
                    tds = tds.substring(1,tds.length()-1);
                    String buf = (prs.isEmpty() || tds.isEmpty()) ? "" : ", ";
                    String message = (prs.isEmpty() ? "" : prs) + buf +
                            (tds.isEmpty() ? "" : tds);
                    ((TextView) getActivity().findViewById(R.id.textView2)).setText(message);
                    ((TextView) getActivity().findViewById(R.id.textView2)).setTextSize(12f);
                }
                break;
            }

        }
    }



}
