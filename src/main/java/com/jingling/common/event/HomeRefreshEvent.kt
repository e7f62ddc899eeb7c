package com.jingling.common.event

/** Posted by the drama home's flow when the home was refreshed. */
class HomeRefreshEvent(val refresh: Boolean)
