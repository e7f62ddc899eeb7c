package com.jingling.common.event

/** Posted when the splash screen is gone, so the drama home may start its flow. */
class PageEvent
