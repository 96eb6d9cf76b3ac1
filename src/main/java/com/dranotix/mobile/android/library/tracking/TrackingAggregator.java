/*
 * Fans each Tracker callback out to the list of trackers given at construction, so callers use one
 * Tracker in place of many. A typical method submits one task to the supplied executor, and that
 * task calls the same method on each tracker in list order. Many methods first read the static bot
 * flag on the calling thread and drop the call while it is set; the rest submit regardless.
 * activityStopped and cartTimeLimitExceeded loop on the calling thread instead. Three confirmation
 * methods also route through pageViewed, setIsCampaign reaches only one tracker class, and logIn
 * reports successful sign-ins separately.
 */
package com.dranotix.mobile.android.library.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.product.commerce.UalCart;
import com.dranotix.android.shared.tracking.product.commerce.UalProduct;
import com.dranotix.android.shared.tracking.product.commerce.UalTransaction;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import timber.log.Timber;

/**
 * Aggregates the different tracking providers
 */
public class TrackingAggregator implements Tracker {

	/**
	 * Trackers to notify, in the order the constructor received them. The constructor fills it
	 * with Arrays.asList over the varargs array, which gives a fixed-size list, so its add and
	 * remove throw. With no trackers passed the list is empty, and every dispatch becomes a loop
	 * that calls nothing.
	 */
	private List<Tracker> trackerList = null;
	/**
	 * Static, so a value set through setIsGoogleBot on any instance is seen by every instance.
	 * Guarded methods read it on the calling thread at dispatch time, so setting it afterwards
	 * does not stop tasks that are already queued.
	 */
	private static boolean isGooglebot;
	/**
	 * Executor that runs the fan-out tasks. Its thread count decides whether tasks from successive
	 * calls can overlap or run out of order. The Future returned by each submit is dropped, so an
	 * exception thrown by a tracker stays inside that Future and is not rethrown to the caller.
	 */
	private final ExecutorService pool;


	/**
	 * 
	 * @param context - the context to construct with...
	 * @param trackers - the trackers 
	 */
    public TrackingAggregator(Context context, ExecutorService pool, Tracker... trackers) {

    	// Store the executor..
    	this.pool = pool;
    	
    	// Store all the trackers in a list
        trackerList = Arrays.asList(trackers);
    }

	/** 
	 * {@inheritDoc}
	 */
    @Override
    public void noDeliveryOptionsFound(final Event event) {
        // The log line is written before the guard, so it appears even when the event is then
        // dropped because of the bot flag.
        Timber.i("TrackingAggregator noDeliveryOptionsFound(), event " + event);
        // Guard used by the gated methods: a null list or a set bot flag ends the call before
        // anything is queued, so no tracker sees the event.
        if (trackerList == null || isGooglebot) {
            return;
        }
        
        // Dispatch the request to the thread pool
        pool.submit(new Runnable() {

			@Override
			public void run() {
                // Runs on an executor thread, not the caller's. Trackers are called one after
                // another in list order: with trackers A, B and C, A returns before B is called,
                // and if B throws, C is not called for this event.
                for (Tracker tracker : trackerList) {
                    tracker.noDeliveryOptionsFound(event);
                }
			}
		});
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public void pageViewed(final Class currentPage, final TrackerParams paramObject) {
		// Also called from inside this class by purchaseCompleted, removePostingConfirmation and
		// postingConfirmation with a fixed page class, so the guard and a new task run a second
		// time for those events.
		Timber.d("TrackingAggregator pageViewed(), currentPage  ParamObject   = " + currentPage + ", " + paramObject);
        if (trackerList == null || isGooglebot) {
            return;
        }
        
        // Submit the request...
        pool.submit(new Runnable() {

			@Override
			public void run() {
                // Only the references to currentPage and paramObject are captured. If the caller
                // changes the TrackerParams object after this method returns, trackers may see the
                // changed values.
                for (Tracker tracker : trackerList) {
                    tracker.pageViewed(currentPage, paramObject);
                }
			}
        	
        });
    }

	/**
	 * Writes no log line before its guard, unlike the anonymous-Runnable methods above; the lambda
	 * dispatch otherwise works the same way.
	 */
	@Override
	public void ualPageViewed(final Map<String, String> trackerParams) {
        if (trackerList == null || isGooglebot) {
            return;
        }
        // The map reference is shared with the queued task, so entries the caller changes before
        // the task runs may be what the trackers read.
        pool.submit(() -> {
            for (Tracker tracker : trackerList) {
                tracker.ualPageViewed(trackerParams);
            }
		});
    }

	/**
	 * Single-map overload. It forwards only customerData to each tracker's single-map method and
	 * does not route through the two-map form below.
	 */
	@Override
	public void ualTrackEvent(final Map<String, String> customerData) {
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(() -> {
            for (Tracker tracker : trackerList) {
                tracker.ualTrackEvent(customerData);
            }
		});
    }

	/**
	 * Passes both maps unchanged to each tracker's two-argument overload, in the same order they
	 * were given.
	 */
	@Override
	public void ualTrackEvent(final Map<String, String> customerData, final Map<String, String> extraInfo) {
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(() -> {
            for (Tracker tracker : trackerList) {
                tracker.ualTrackEvent(customerData, extraInfo);
            }
		});
    }

	/**
	 * All three arguments reach each tracker in a single call; the product list is passed whole
	 * and is not split per item here.
	 */
	@Override
	public void ualTrackTransaction(final UalTransaction transactionData, final List<UalProduct> productData,
                                    final Map<String, String> extraInfo) {
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(() -> {
            for (Tracker tracker : trackerList) {
                tracker.ualTrackTransaction(transactionData, productData, extraInfo);
            }
		});
    }

	/**
	 * Same dispatch as the transaction method, with cart data in place of transaction data and the
	 * same product list and extra map.
	 */
	@Override
	public void ualTrackAddToCart(final UalCart cartData, final List<UalProduct> productData, final Map<String, String> extraInfo) {
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(() -> {
            for (Tracker tracker : trackerList) {
                tracker.ualTrackAddToCart(cartData, productData, extraInfo);
            }
		});
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void activityStarted(final Activity activity) {
        // The queued task holds the Activity reference until it runs, so the activity stays
        // reachable at least until every tracker has been called.
        Timber.i("TrackingAggregator activityStarted(), context " + activity);
        if (trackerList == null || isGooglebot) {
            return;
        }
        
        // Dispatch the tracking event to the thread pool
        pool.submit(new Runnable() {

			@Override
			public void run() {
                // Each tracker receives the same Activity instance. The call happens on the
                // executor thread, not the thread that called activityStarted.
                for (Tracker tracker : trackerList) {
                    tracker.activityStarted(activity);
                }
			}
		});
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void activityStopped(final Context context) {
        // Logs and checks the guard like the queued methods, but the work below is done on the
        // calling thread.
        Timber.i("TrackingAggregator activityStopped(), context " + context);
        if (trackerList == null || isGooglebot) {
            return;
        }

                // There is no executor hop, so every tracker's activityStopped has finished before
                // this method returns, and an exception from a tracker reaches the caller and
                // skips the trackers after it. Tasks queued earlier, such as one from
                // activityStarted, may still run after this.
                for (Tracker tracker : trackerList) {
                    tracker.activityStopped(context);
                }
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void purchaseCompleted(final TrackerParams params) {
        // One call leads to two tasks: the purchaseCompleted fan-out, and then a pageViewed call
        // with the purchase confirmation page class and the same params.
        Timber.i("TrackingAggregator purchaseCompleted()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        // Submitted before the page-view task. An executor with one thread that runs tasks in
        // submission order delivers purchaseCompleted first; with more threads the two tasks may
        // run in either order.
        pool.submit(new Runnable() {

			@Override
			public void run() {
                // If the bot flag is set, the early return above skips this task and also skips
                // the pageViewed call that follows it.
                for (Tracker tracker : trackerList) {
                    tracker.purchaseCompleted(params);
                }

			}
		});
        //Omniture workflow
        pageViewed(OmnitureFourTracker.PurchaseConfirmation.class, params);
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public void purchaseFailed(final TrackerParams params) {
        // Unlike purchaseCompleted, no page view follows; only the purchaseFailed fan-out is
        // queued.
        Timber.i("TrackingAggregator purchaseCompleted()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        
        // Dispatch the event to the thread pool
        pool.submit(new Runnable() {

			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.purchaseFailed(params);
                }
			}
		});
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void cartTimeLimitExceeded(final TrackerParams params) {
        // Dispatched inline like activityStopped, not through the executor.
        Timber.i("TrackingAggregator cartTimeLimitExceeded()");
        if (trackerList == null || isGooglebot) {
            return;
        }

                // Trackers run on the calling thread, so a slow tracker delays the caller and an
                // exception from one stops the rest and reaches the caller.
                for (Tracker tracker : trackerList) {
                    tracker.cartTimeLimitExceeded(params);
                }
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackEventDetailPage(final TrackerParams params) {
        // trackEventDetailPage and trackCombinedEDP are separate Tracker calls; each tracker
        // receives only the one that matches the method called here, never both.
        Timber.i("TrackingAggregator trackEventDetailPage()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {

			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackEventDetailPage(params);
                }

			}
		});
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackCombinedEDP(final TrackerParams params) {
        // Forwards the same params object to each tracker's combined-page method; nothing is
        // merged or changed in this class.
        Timber.i("TrackingAggregator trackEventDetailPage()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackCombinedEDP(params);
                }

			}
		});
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackFindTicketsPage(final TrackerParams params) {
        // Find-tickets and no-tickets-found are separate calls. This class does not choose between
        // them; whichever the caller invokes is the only one sent.
        Timber.i("TrackingAggregator trackFindTicketsPage()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {

			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackFindTicketsPage(params);
                }

			}
		});
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackNoTicketsFoundPage(final TrackerParams params) {
        // Guarded and queued like trackFindTicketsPage, and it sends only the no-tickets call.
        Timber.i("TrackingAggregator trackNoTicketsFoundPage()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {

			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackNoTicketsFoundPage(params);
                }

			}
		});
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackSearchSuggest(final TrackerParams params) {
        // Forwards the suggestion params unchanged to each tracker on the executor thread.
        Timber.i("TrackingAggregator trackSearchSuggest()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackSearchSuggest(params);
                }

			}
		});
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void gcmMessageReceived(final TrackerParams params) {
        // Received and launched are separate calls, so a message that is received and then opened
        // produces two dispatches only if the caller makes both calls.
        Timber.i("TrackingAggregator gcmMessageReceived()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {

			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.gcmMessageReceived(params);
                }

			}
		});
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void gcmMessageLaunched(final TrackerParams params) {
        // Sends only gcmMessageLaunched; it does not also send a received event.
        Timber.i("TrackingAggregator gcmMessageReceived()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.gcmMessageLaunched(params);
                }
			}
		});
    }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ticketTransferCancelled(final TrackerParams params) {
		// Queued with the same guard as the other ticket-transfer methods.
		Timber.i("TrackingAggregator ticketTransferCancelled()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.ticketTransferCancelled(params);
				}
			}
		});
	}
	
	  /**
	 * {@inheritDoc}
	 */
	@Override
	public void ticketTransferAccepted(final TrackerParams params) {
		// Accepted, cancelled and initiated transfers each have their own Tracker call and their
		// own queued task.
		Timber.i("TrackingAggregator ticketTransferCancelled()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.ticketTransferAccepted(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ticketTransferInitiated(final TrackerParams params) {
		// Trackers see transfer steps in the order the caller makes them only when the executor
		// runs tasks one at a time in submission order.
		Timber.i("TrackingAggregator ticketTransferInitiated()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.ticketTransferInitiated(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void seeResaleClicked(final TrackerParams params) {
		// The same params reference goes to each tracker; nothing is added to it here.
		Timber.i("TrackingAggregator seeResaleClicked()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.seeResaleClicked(params);
				}
			}
		});
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackRateMyAppOkButtonClicked(final TrackerParams params) {
		// Each of the three rate-my-app buttons has its own Tracker call; the dialog itself is
		// reported through trackRateMyAppDialog.
		Timber.i("TrackingAggregator seeResaleClicked()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackRateMyAppOkButtonClicked(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackRateMyAppLaterButtonClicked(final TrackerParams params) {
		// Same guarded dispatch as the OK button, sending the later-button call instead.
		Timber.i("TrackingAggregator seeResaleClicked()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackRateMyAppLaterButtonClicked(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackRateMyAppNoThanksButtonClicked(final TrackerParams params) {
		// Same guarded dispatch as the other two buttons, sending the no-thanks call.
		Timber.i("TrackingAggregator seeResaleClicked()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackRateMyAppNoThanksButtonClicked(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removePosting(final TrackerParams params) {
		// Sends only removePosting; unlike the confirmation method below, no page view follows.
		Timber.i("TrackingAggregator removePosting()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.removePosting(params);
				}
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removePostingConfirmation(final TrackerParams params) {
		// Like purchaseCompleted, this queues its own fan-out and then calls pageViewed with the
		// remove-posting confirmation page class, which checks the guard again and queues a second
		// task.
		Timber.i("TrackingAggregator removePostingConfirmation()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.removePostingConfirmation(params);
				}
			}
		});
		//Omniture workflow
        pageViewed(OmnitureFourTracker.RemovePostingConfirmation.class, params);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void editPayout(final TrackerParams params) {
		// Forwards the payout params unchanged; no page view is added.
		Timber.i("TrackingAggregator editPayout()");
		if (trackerList == null || isGooglebot) {
            return;
        }
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.editPayout(params);
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void postingConfirmation(final TrackerParams params) {
		// Queues the postingConfirmation fan-out and then a separate pageViewed task for the
		// posting confirmation page class, so trackers get two calls for one confirmation.
		Timber.i("TrackingAggregator postingConfirmation()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.postingConfirmation(params);
				}
			}
		});
		//Omniture workflow
		pageViewed(OmnitureFourTracker.PostingConfirmation.class, params);
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void appLaunched(final TrackerParams params) {
		// Guarded like the rest, so launches are not reported while the bot flag is set.
		Timber.i("TrackingAggregator appLaunched()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.appLaunched(params);
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackTicketPurchaseSearch(final TrackerParams params) {
		// Forwards the search params as given to each tracker.
		Timber.i("TrackingAggregator trackTicketPurchaseSearch()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackTicketPurchaseSearch(params);
				}
			}
		});
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void trackTicketPurchaseCancellation(final TrackerParams params) {
		// Guarded and queued like the search method, sending the cancellation call instead.
		Timber.i("TrackingAggregator trackTicketPurchaseCancellation()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackTicketPurchaseCancellation(params);
				}
			}
		});
	}

	@Override
	public void startTrackingLoadTime(final TrackerParams params) {
		// Start and end are independent dispatches. Any timing between them is kept by the
		// trackers, since this class stores no start time.
		Timber.i("TrackingAggregator trackTicketPurchaseCancellation()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.startTrackingLoadTime(params);
				}
			}
		});
	}

	@Override
	public void endTrackingLoadTime(final TrackerParams params) {
		// Queued separately from the start call, so with more than one executor thread it can
		// reach a tracker before the matching start call.
		Timber.i("TrackingAggregator trackTicketPurchaseCancellation()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.endTrackingLoadTime(params);
				}
			}
		});
	}

	@Override
	public void trackCaptchaV1(final TrackerParams params) {
		// The captcha versions are separate calls; this one sends only the first-version call.
		Timber.i("TrackingAggregator trackTicketPurchaseCancellation()");
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackCaptchaV1(params);
				}
			}
		});
	}

	@Override
	public void trackReCaptchaV2(final TrackerParams params) {
		// Writes no log line, but uses the same guard and queued loop as the captcha method above.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackReCaptchaV2(params);
				}
			}
		});
	}

    @Override
    public void trackRateMyAppDialog(final TrackerParams params) {
        // Reports the dialog itself; the three button methods above report choices made in it.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackRateMyAppDialog(params);
                }
            }
        });
    }

    @Override
    public void trackTicketState(final TrackerParams params) {
        // Sends the ticket-state params unchanged to each tracker.
        if (trackerList == null || isGooglebot) {
            return;
        }

        pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackTicketState(params);
                }
			}
		});

    }

    @Override
	public void trackVFS(final TrackerParams params) {
        // Forwards to each tracker's trackVFS; the in-cart variant is a separate call below.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackVFS(params);
                }
			}
		});
	}

    @Override
    public void trackFilterFabButtonClicked(final TrackerParams params) {
        // Guarded dispatch; nothing is logged before the guard.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackFilterFabButtonClicked(params);
                }
            }
        });
    }

    @Override
    public void trackFeeDisplayToggleFlipped(final TrackerParams params) {
        // The fee display toggle, master toggle and fee checkbox each have their own call; this
        // one sends only the fee toggle.
        if (trackerList == null || isGooglebot) {
            return;
        }

        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackFeeDisplayToggleFlipped(params);
                }
            }
        });
    }

    @Override
    public void trackMasterToggleFlipped(final TrackerParams params) {

        // Same guarded dispatch as the fee toggle, sending the master toggle call.
        if (trackerList == null || isGooglebot) {
            return;
        }

        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackMasterToggleFlipped(params);
                }
            }
        });
    }

    @Override
    public void trackFeeDisplayCheckboxClicked(final TrackerParams params) {
        // Same guarded dispatch, sending the fee checkbox call.
        if (trackerList == null || isGooglebot) {
            return;
        }

        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackFeeDisplayCheckboxClicked(params);
                }
            }
        });
    }

    @Override
    public void trackVfsInCart(final TrackerParams params) {
        // Distinct from trackVFS; only trackVfsInCart is sent here.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackVfsInCart(params);
                }
            }
        });
    }

    @Override
    public void trackTransferNotificationToggleFlipped(final TrackerParams params) {
        // Forwards the notification toggle params to each tracker on the executor thread.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackTransferNotificationToggleFlipped(params);
                }
            }
        });
    }

    @Override
    public void trackResaleSoftLandingEnabled(final TrackerParams params) {
        // Last guarded method in this group; it forwards the params unchanged.
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackResaleSoftLandingEnabled(params);
                }
            }
        });
    }

	/**
	 * Check if the user is google bot
	 */
    @Override
    public boolean isGoogleBot() {
        // Returns the static flag, so every instance gives the same answer.
        return isGooglebot;
    }
    
	/**
	 * Set the google bot 
	 */
    @Override
    public void setIsGoogleBot(boolean isGooglebot) {
        // Writes the static field through the class name because the parameter has the same name.
        // Once true, the gated methods drop calls on every instance until it is set false again.
        TrackingAggregator.isGooglebot = isGooglebot;
    }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIsCampaign(final boolean isCampaign, final String campaignString) {
        // Logged before the guard, so the log appears even when the bot flag stops the call.
        Timber.i("TrackingAggregator CampaignTracking()");
        if (trackerList == null || isGooglebot) {
            return;
        }
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Matching uses getClass().equals, so a subclass of OmnitureFourTracker does not
                // match. With trackers A, OmnitureFourTracker and B, only the middle one is
                // called; if no tracker has exactly that class, no tracker receives the campaign
                // values.
                for (Tracker tracker : trackerList) {
                    // Campaign tracking is only forwarded to the first Omniture tracker
                    if (tracker.getClass().equals(OmnitureFourTracker.class)) {
                        tracker.setIsCampaign(isCampaign, campaignString);
                        break;
                    }
                }
            }
        });
	}
	
	@Override
	public void setHasReferrer(final boolean hasReferrer, final String referrerString) {
        // Unlike setIsCampaign, this goes to every tracker. The guard is written without braces
        // but works the same way.
        Timber.i("TrackingAggregator ReferrerTracking()");
        if(trackerList == null || isGooglebot)
            return;
        pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.setHasReferrer(hasReferrer, referrerString);
				}
			}
		});
	}

	@Override
	public void logIn(final Boolean loginSuccess, final String loginSource) {
		// While the bot flag is set, neither the trackers nor the shared user tracker hear of the
		// login.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					// loginSuccess is a Boolean object passed on to each tracker as it is, null
					// included.
					tracker.logIn(loginSuccess, loginSource);
				}
				// This runs on the pool thread after every tracker has handled logIn. It reports
				// "email", whatever loginSource holds, and only when loginSuccess is true. If a
				// tracker above throws, the loop ends early and this call is skipped.
				if (Boolean.TRUE.equals(loginSuccess)) {
					SharedToolkit.getUserTracker().signIn("email");
				}
			}
		});
	}

	@Override
	public void signUp(final String signUpSource) {
		// Unlike logIn, nothing is reported to the shared user tracker; only the listed trackers
		// are called.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.signUp(signUpSource);
				}
			}
		});
	}

	@Override
	public void resetPasswordClicked() {
		// Clicking reset, a successful reset request and a successful reset are three separate
		// calls, each queued as its own task.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.resetPasswordClicked();
				}
			}
		});
	}

	@Override
	public void requestPasswordResetIsSuccessFul(final String requestPasswordSource) {
		// Forwards the source string unchanged to each tracker.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.requestPasswordResetIsSuccessFul(requestPasswordSource);
				}
			}
		});
	}

	@Override
	public void resetPasswordIsSuccessful(final String resetPasswordSource) {
		// Last of the password-reset calls; it uses the same guard and queued loop.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.resetPasswordIsSuccessful(resetPasswordSource);
				}
			}
		});
	}

	@Override
	public void addToCart() {
		// This no-argument form carries no cart data; ualTrackAddToCart is the separate call that
		// passes cart and product details.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.addToCart();
				}
			}
		});
	}

	@Override
	public void startCheckout() {
		// No arguments are passed; each tracker is only told that checkout started.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.startCheckout();
				}
			}
		});
	}

	@Override
	public void googleReCaptchaEvent(final String event) {
		// From here on most methods submit without the null-list and bot-flag check, so these
		// events reach the trackers even while the bot flag is set.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.googleReCaptchaEvent(event);
				}

			}
		});
	}

	@Override
	public void androidMPermissionDenied(final String permission) {
		// Granted and denied are separate calls that carry the permission name unchanged.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.androidMPermissionDenied(permission);
				}

			}
		});
	}

	@Override
	public void androidPayErrorCode(final String event, final String errorCode) {
		// Both strings pass through unchanged; errorCode is not parsed here.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.androidPayErrorCode(event, errorCode);
				}

			}
		});
	}

	@Override
	public void androidMPermissionGranted(final String permission) {
		// Queued with no bot check, like the denied call.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.androidMPermissionGranted(permission);
				}

			}
		});
	}

	@Override
	public void dayOfEventBarcodeSecurityShown(final String event) {
		// The event string is forwarded as it is to each tracker.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.dayOfEventBarcodeSecurityShown(event);
				}

			}
		});
	}

	@Override
	public void filterClicked() {
		// No arguments; each tracker is only told that a filter was clicked.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.filterClicked();
				}

			}
		});
	}

	@Override
	public void filteredUpcomingEvents(final Boolean dateFilterApplied,
			final Boolean categoryFilterApplied, final String categories,
			final String startDate, final String endDate) {
		// All five arguments reach every tracker as given, nulls included; no filter value is
		// checked here.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.filteredUpcomingEvents(dateFilterApplied, categoryFilterApplied, categories,
							startDate, endDate);
				}

			}
		});
	}

	@Override
	public void trackShare(final String event, final String shareAction) {
		// Event and action strings go to each tracker in the same order.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackShare(event, shareAction);
				}

			}
		});
	}

	@Override
	public void trackPopularEventClick(final String event) {
		// Forwards the event string unchanged.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackPopularEventClick(event);
				}

			}
		});
	}

	@Override
	public void trackAddToCalender(final String event, final String eventDate) {
		// The date string passes through unparsed; its format is left to the trackers.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackAddToCalender(event, eventDate);
				}

			}
		});
	}

	@Override
	public void trackConfirmPasswordCCRadioBtnChecked(final TrackerParams params) {
		// Queued with no bot check; the params go to each tracker unchanged.
		pool.submit(new Runnable() {

			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackConfirmPasswordCCRadioBtnChecked(params);
				}

			}
		});
	}

	@Override
	public void trackDeepLinkWebReferrer(final Uri uri)
	{
		// The Uri reference is handed to each tracker as it is. Web and app referrers use separate
		// calls, so trackers tell the source apart by which method is called.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackDeepLinkWebReferrer(uri);
				}

			}
		});
	}



	@Override
	public void trackDeepLinkAppReferrer(final Uri uri)
	{
		// Same dispatch as the web referrer, through the app-referrer call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackDeepLinkAppReferrer(uri);
				}

			}
		});
	}

	@Override
	public void trackSoundCheckDeepLinkEdp(final Event event) {
		// The Event object is shared with every tracker; the edp, purchase and orders deep links
		// each have their own call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackSoundCheckDeepLinkEdp(event);
				}

			}
		});
	}

	@Override
	public void trackSoundCheckDeepLinkPurchase(final Event event)
	{
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackSoundCheckDeepLinkPurchase(event);
				}

			}
		});
	}

	@Override
	public void trackSoundCheckDeepLinkOrders()
	{
		// No arguments; only the fact that the orders deep link was used is forwarded.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackSoundCheckDeepLinkOrders();
				}

			}
		});
	}

	@Override
	public void trackFanPassCloseButtonClick(final TrackerParams params) {
		// The four fan-pass methods bring back the bot-flag guard, unlike the methods around them.
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackFanPassCloseButtonClick(params);
				}
			}
		});
	}

	@Override
	public void trackFanPassTermsAndConditionsClick(final TrackerParams params) {
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackFanPassTermsAndConditionsClick(params);
				}
			}
		});
	}

	@Override
	public void trackFanPassRegistrationButtonClick(final TrackerParams params) {
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackFanPassRegistrationButtonClick(params);
				}
			}
		});
	}

	@Override
	public void trackFanPassDoneButtonClick(final TrackerParams params) {
		if (trackerList == null || isGooglebot) {
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackFanPassDoneButtonClick(params);
				}
			}
		});
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void trackTicketRedemptionClaim(final TrackerParams params){
        // Queued without a bot check; claim and page view are separate calls.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackTicketRedemptionClaim(params);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trackTicketRedemptionPageView(final TrackerParams params){
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackTicketRedemptionPageView(params);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void trackDialog(final String dialog, final String value, final String action){
        // The three strings pass straight through; this class gives them no meaning.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackDialog(dialog, value, action);
                }
            }
        });
    }

    @Override
    public void trackCVVError(final String params) {
        // Despite the parameter name, a single String is forwarded as it is.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackCVVError(params);
                }

            }
        });
    }

	@Override
	public void trackNearByTabAction(final TrackerParams params) {
		// Forwards the params to each tracker on the executor thread.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackNearByTabAction(params);
				}
			}
		});
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void trackOtlError(final TrackerParams params){
        // Queued without a bot check; the params pass unchanged.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.trackOtlError(params);
                }
            }
        });
    }

	@Override
	public void trackScanCardButtonClick(final TrackerParams params) {
		// Button click and scan result are separate calls; this one sends only the click.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackScanCardButtonClick(params);
				}
			}
		});

	}

	@Override
	public void trackScanCardResult(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackScanCardResult(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingUseMyLocationClick(final TrackerParams params) {
		// Each onboarding method from here on maps one onboarding step to its own Tracker call
		// with the same params, and none checks the bot flag.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingUseMyLocationClick(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingCityOrZipcodeFieldTap(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingCityOrZipcodeFieldTap(params);
				}
			}
		});
	}


	@Override
	public void trackOnboardingLocationPermissionGranted(final TrackerParams params) {
		// Location permission granted and denied are separate calls, as are the storage and
		// streaming-access pairs below.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingLocationPermissionGranted(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingLocationPermissionDenied(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingLocationPermissionDenied(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingMaybeLaterButtonClick(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingMaybeLaterButtonClick(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingConnectButtonClick(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingConnectButtonClick(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingStoragePermissionGranted(final TrackerParams params) {
		// Reports only the granted case; the denied case follows as its own call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingStoragePermissionGranted(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingStoragePermissionDenied(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingStoragePermissionDenied(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingSpotifyAccessGranted(final TrackerParams params) {
		// Access granted, access denied and selection are three separate calls.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingSpotifyAccessGranted(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingSpotifyAccessDenied(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingSpotifyAccessDenied(params);
				}
			}
		});
	}

	/**
	 * Sends only the selection call, not an access result.
	 */
	@Override
	public void trackOnboardingSpotifySelected(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingSpotifySelected(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingMusicScanSelected(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingMusicScanSelected(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingTrackyourFavoritesScreen(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingTrackyourFavoritesScreen(params);
				}
			}
		});
	}

	/**
	 * Screen-view calls like this one are sent separately from the button and permission calls
	 * above.
	 */
	@Override
	public void trackOnboardingLocationSelectionScreen(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingLocationSelectionScreen(params);
				}
			}
		});
	}

	@Override
	public void trackOnboardingLocationError(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackOnboardingLocationError(params);
				}
			}
		});
	}

	@Override
	public void viewPaymentOptionsPage(final String page, final TrackerParams params) {
		// The page string and params reach each tracker unchanged and in that order; the view,
		// change, add and remove actions each have their own call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.viewPaymentOptionsPage(page, params);
				}
			}
		});
	}

	@Override
	public void changePreferedPaymentOption(final String page, final TrackerParams params)
	{
		// Same two-argument dispatch as the view method, sending the change call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.changePreferedPaymentOption(page, params);
				}
			}
		});
	}

	@Override
	public void addPaymentOption(final String page, final TrackerParams params)
	{
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.addPaymentOption(page, params);
				}
			}
		});
	}

	@Override
	public void removePaymentOption(final String page, final TrackerParams params)
	{
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.removePaymentOption(page, params);
				}
			}
		});
	}
	@Override
	public void trackMarketFound(final TrackerParams params) {
		// Found and not found are separate calls; the caller decides which one applies.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackMarketFound(params);
				}
			}
		});
	}

	@Override
	public void trackMarketNotFound(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackMarketNotFound(params);
				}
			}
		});
	}
	@Override
	public void trackEDPPreOnsalePageView(final TrackerParams params) {
		// Forwards the page params unchanged, with no bot check.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackEDPPreOnsalePageView(params);
				}
			}
		});
	}

	@Override
	public void trackNotifyMeToggle(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackNotifyMeToggle(params);
				}
			}
		});
	}

	@Override
	public void trackSignInFromNavDrawer() {
		// Sign-in and sign-out from the drawer take no arguments and are separate calls.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackSignInFromNavDrawer();
				}
			}
		});
	}

	@Override
	public void trackSignOutFromNavDrawer() {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackSignOutFromNavDrawer();
				}
			}
		});
	}

	@Override
	public void trackAccountAction(final TrackerParams params) {
		// Account action and account toggle are separate calls with the same params type.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackAccountAction(params);
				}
			}
		});
	}

	@Override
	public void trackAccountToggle(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker : trackerList) {
					tracker.trackAccountToggle(params);
				}
			}
		});
	}

	@Override
	public void tmxPageView(final Class pageID, final TrackerParams params) {

		// Separate from pageViewed: there is no bot check here, and none of the confirmation
		// methods route through it, so a page class sent here reaches trackers only through their
		// tmxPageView.
		pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.tmxPageView(pageID, params);
                }
			}
		});
	}

	@Override
	public void orderConfirmationShowTicketsButtonClicked(final TrackerParams params) {
		// Forwards the params unchanged to each tracker.
		pool.submit(new Runnable() {
			@Override
			public void run() {
                for (Tracker tracker : trackerList) {
                    tracker.orderConfirmationShowTicketsButtonClicked(params);
                }
			}
		});
	}

	@Override
	public void trackVoucherAddition(final TrackerParams params) {
		// Addition and removal are separate calls, each queued without a bot check.
		pool.submit(new Runnable(){
			@Override
			public  void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackVoucherAddition(params);
				}
			}
		});
	}

	@Override
	public void trackVoucherRemoval(final TrackerParams params) {

		pool.submit(new Runnable(){
			@Override
			public  void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackVoucherRemoval(params);
				}
			}
		});
	}

	@Override
	public void trackResaleInMaintenanceModeView(final TrackerParams params) {
		// The maintenance-mode view, find-tickets click and purchase are three separate calls.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleInMaintenanceModeView(params);
				}
			}
		});
	}

	@Override
	public void trackResaleInMaintenanceModeFindTicketsClick(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleInMaintenanceModeFindTicketsClick(params);
				}
			}
		});
	}

	@Override
	public void trackResaleInMaintenanceModePurchase(final BigDecimal totalPrice, final int ticketQuantity, final String eventName,
													 final String eventId) {
		// ticketQuantity is a primitive copied into the task, and totalPrice is a BigDecimal,
		// which is immutable, so both reach each tracker exactly as they were passed.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleInMaintenanceModePurchase(totalPrice, ticketQuantity, eventName, eventId);
				}
			}
		});
	}

	@Override
	public void trackResaleBeforeOnsaleView(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleBeforeOnsaleView(params);
				}
			}
		});
	}

	@Override
	public void trackResaleBeforeOnsaleFindTicketsClick(final TrackerParams params) {
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleBeforeOnsaleFindTicketsClick(params);
				}
			}
		});
	}

	@Override
	public void trackResaleBeforeOnsalePurchase(final BigDecimal totalPrice, final int ticketQuantity, final String eventName,
												final String eventId) {
		// Same argument handling as the maintenance-mode purchase, sent through the before-onsale
		// purchase call.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackResaleBeforeOnsalePurchase(totalPrice, ticketQuantity, eventName, eventId);
				}
			}
		});
	}

	@Override
	public void trackFacebookLogin(final TrackerParams params) {
		// Forwards the login params unchanged; unlike logIn, nothing goes to the shared user
		// tracker.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackFacebookLogin(params);
				}
			}
		});
	}

	@Override
	public void trackOAuthTokenRefreshing(final String result, final String errorMsg) {
		// The result and error message strings pass through unchanged, in that order.
		pool.submit(new Runnable() {
			@Override
			public void run() {
				for (Tracker tracker:trackerList) {
					tracker.trackOAuthTokenRefreshing(result, errorMsg);
				}
			}
		});
	}

	@Override
	public void trackOnBoardingLocation(final String locationUsed) {
		// The remaining methods use lambdas; their behavior matches the anonymous-Runnable form
		// above.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackOnBoardingLocation(locationUsed);
			}
		});
	}

	@Override
	public void trackNativeReserveError(final boolean networkType, final Event event, final String errorCode,
										final String errorDescription) {
		// The boolean, the Event and the two error strings reach each tracker in the same order
		// they were passed.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackNativeReserveError(networkType, event, errorCode, errorDescription);
			}
		});
	}

    @Override
    public void trackPlaySong(final String nowPlayingSongName, final String event) {
		// Song name and event string pass through unchanged.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackPlaySong(nowPlayingSongName, event);
			}
		});
	}

    @Override
	public void trackEvent(final String eventCategory, final String eventId, final String method, final String message) {
		// A generic four-string event; this class gives the strings no meaning and checks none of
		// them.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackEvent(eventCategory, eventId, method, message);
			}
		});
    }

	@Override
	public void trackGetMemberInfo(final boolean isSuccessful) {
		// Only the success flag is forwarded.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackGetMemberInfo(isSuccessful);
			}
		});
	}

	@Override
	public void trackPresenceLogin(final boolean isSuccessful, final String method, final String errorMessage) {
		// Presence and identity logins are separate calls with the same arguments: a success flag,
		// a method string and an error message.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackPresenceLogin(isSuccessful, method, errorMessage);
			}
		});
	}

	@Override
	public void trackIdentityLogin(final boolean isSuccessful, final String method, final String errorMessage) {
		// Last dispatcher: queued with no bot check, and the same three arguments go to each
		// tracker.
		pool.submit(() -> {
			for (Tracker tracker : trackerList) {
				tracker.trackIdentityLogin(isSuccessful, method, errorMessage);
			}
		});
	}
}
