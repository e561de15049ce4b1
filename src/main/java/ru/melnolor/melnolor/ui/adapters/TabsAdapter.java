package ru.melnolor.melnolor.ui.adapters;

/**
 * Empty class with no members.
 */
public class TabsAdapter {}
