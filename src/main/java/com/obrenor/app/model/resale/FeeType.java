package com.obrenor.app.model.resale;

public enum FeeType {
}
