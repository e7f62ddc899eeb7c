package unnamed

typealias RefreshableLayout = com.scwang.smart.refresh.layout.api.RefreshLayout

typealias RefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
