package com.obrenor.app.model;

public abstract class AbstractEntity {
}
