package com.obrenor.app.model;

public enum PaymentType {
}
