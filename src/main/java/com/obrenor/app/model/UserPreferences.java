package com.obrenor.app.model;

public class UserPreferences {
}
