package com.obrenor.app.model;

public class CaptchaV2 {
}
