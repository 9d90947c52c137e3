package com.zenraren.cleaner.appmanager;

import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;

/**
 * The app manager under its older name, which the old main screens open: the same screen as
 * AppManagerActivity_New.
 */
public class AppManagerActivity extends AppManagerActivity_New {
}
