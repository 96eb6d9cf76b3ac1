package com.obrenor.app.model.redemption;

public class RedemptionImages {
}
