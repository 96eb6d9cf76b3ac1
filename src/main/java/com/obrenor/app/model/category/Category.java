package com.obrenor.app.model.category;

public class Category {
}
