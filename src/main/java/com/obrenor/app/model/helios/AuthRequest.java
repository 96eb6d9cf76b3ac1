package com.obrenor.app.model.helios;

public class AuthRequest {
}
