package com.obrenor.app.model;

public class S3ConfigParams {
}
