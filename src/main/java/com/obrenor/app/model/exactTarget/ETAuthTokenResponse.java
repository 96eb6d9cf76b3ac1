package com.obrenor.app.model.exactTarget;

public class ETAuthTokenResponse {
}
