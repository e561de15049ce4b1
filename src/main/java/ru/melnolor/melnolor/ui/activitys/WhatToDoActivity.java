package ru.melnolor.melnolor.ui.activitys;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.melnolor.melnolor.data.Problem;

/**
 * Lets the user check site problems (fk 0) and tasks (fk 1). The choice stays in the shared data.
 */
public class WhatToDoActivity extends AppCompatActivity {

    public static List<Problem> data = new ArrayList<>();
    // Index of the first task (fk 1); the problems come before it.
    public static int second0index = 0;

    public static void InitData() {
        data = new ArrayList<>();
        data.add(new Problem(0, 0, "Сайт не открывается"));
        data.add(new Problem(0, 0, "Сайт работает медленно"));
        data.add(new Problem(0, 0, "Не работает форма обратной связи"));
        data.add(new Problem(0, 0, "Не приходит почта"));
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
