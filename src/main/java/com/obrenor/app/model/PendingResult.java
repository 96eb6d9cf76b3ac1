package com.obrenor.app.model;

public class PendingResult<T> {
}
