package com.obrenor.app.model.ui;

public class AdapterOrderEvent {
}
