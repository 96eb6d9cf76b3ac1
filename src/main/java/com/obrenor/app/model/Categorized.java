package com.obrenor.app.model;

public interface Categorized {
}
