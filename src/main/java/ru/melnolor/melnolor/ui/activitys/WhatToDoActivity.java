/*
 * Shows a shared static list of Problem entries in two tabs through a TabsAdapter on a ViewPager,
 * and the done button ends the screen with RESULT_OK. The caller reads the outcome back through
 * getProblems and getToDo, which return the names of checked entries with fk 0 and fk 1. InitData
 * refills the list with four problems followed by three tasks and records where the tasks begin.
 */
package ru.melnolor.melnolor.ui.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.melnolor.melnolor.R;
import ru.melnolor.melnolor.data.Problem;
import ru.melnolor.melnolor.ui.adapters.TabsAdapter;

/**
 * Lets the user check site problems (fk 0) and tasks (fk 1). The choice stays in the shared data.
 */
public class WhatToDoActivity extends AppCompatActivity {

    /**
     * Public and reassignable: tests replace it with a fixed-size Arrays.asList list, and InitData
     * swaps in a new ArrayList rather than clearing the old one.
     */
    public static List<Problem> data = new ArrayList<>();
    // Index of the first task (fk 1); the problems come before it.
    public static int second0index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_to_do);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabsAdapter(this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result intent is set, so the caller gets only RESULT_OK and must read the
                // picks from the static list.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public static void InitData() {
        // A fresh list drops every earlier check.
        data = new ArrayList<>();
        data.add(new Problem(0, 0, "Сайт не открывается"));
        data.add(new Problem(0, 0, "Сайт работает медленно"));
        data.add(new Problem(0, 0, "Не работает форма обратной связи"));
        data.add(new Problem(0, 0, "Не приходит почта"));
        // Taken after the four problems are added, so it is 4, the index of the first task.
        second0index = data.size();
        data.add(new Problem(1, 0, "Обновить содержимое"));
        data.add(new Problem(1, 0, "Добавить страницу"));
        data.add(new Problem(1, 0, "Изменить дизайн"));
    }

    public static List<String> getProblems() {
        return getChecked(0);
    }

    public static List<String> getToDo() {
        return getChecked(1);
    }

    /**
     * Keeps list order and returns an empty list when nothing with that key is checked; with only
     * the second task checked, getChecked(1) gives a one-element list holding its name.
     */
    private static List<String> getChecked(int fk) {
        List<String> names = new ArrayList<>();
        for (Problem p : data) {
            if (p.getFk() == fk && p.isState()) {
                names.add(p.getName());
            }
        }
        return names;
    }
}
