package com.bytedance.awemeopen.servicesapi.network;

/**
 * Timings and facts of one network request, filled by the network service in builder style.
 */
public class AoNetworkMetric {
    private int exeDuration;
    private long requestStart;
    private long requestEnd;
    private int dnsDuration;
    private int sslDuration;
    private int connectDuration;
    private int sendDuration;
    private int waitDuration;
    private int receiveDuration;
    private long domainLookupStart;
    private long domainLookupEnd;
    private long connectStart;
    private long connectEnd;
    private long sslConnectionStart;
    private long sslConnectionEnd;
    private long responseStart;
    private long responseEnd;
    private String estimateNetType;
    private long sentBytesCount;
    private long receivedBytesCount;
    private int httpClientType;
    private boolean socketReused;
    private String protocol;
    private int rtt;
    private int throughputKbps;
    private String peerIP;
    private int port;
    private int metricDuration;

    public AoNetworkMetric exeDuration(int exeDuration) {
        this.exeDuration = exeDuration;
        return this;
    }

    public int getExeDuration() {
        return exeDuration;
    }

    public AoNetworkMetric requestStart(long requestStart) {
        this.requestStart = requestStart;
        return this;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public AoNetworkMetric requestEnd(long requestEnd) {
        this.requestEnd = requestEnd;
        return this;
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    public AoNetworkMetric dnsDuration(int dnsDuration) {
        this.dnsDuration = dnsDuration;
        return this;
    }

    public int getDnsDuration() {
        return dnsDuration;
    }

    public AoNetworkMetric sslDuration(int sslDuration) {
        this.sslDuration = sslDuration;
        return this;
    }

    public int getSslDuration() {
        return sslDuration;
    }

    public AoNetworkMetric connectDuration(int connectDuration) {
        this.connectDuration = connectDuration;
        return this;
    }

    public int getConnectDuration() {
        return connectDuration;
    }

    public AoNetworkMetric sendDuration(int sendDuration) {
        this.sendDuration = sendDuration;
        return this;
    }

    public int getSendDuration() {
        return sendDuration;
    }

    public AoNetworkMetric waitDuration(int waitDuration) {
        this.waitDuration = waitDuration;
        return this;
    }

    public int getWaitDuration() {
        return waitDuration;
    }

    public AoNetworkMetric receiveDuration(int receiveDuration) {
        this.receiveDuration = receiveDuration;
        return this;
    }

    public int getReceiveDuration() {
        return receiveDuration;
    }

    public AoNetworkMetric domainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        return this;
    }

    public long getDomainLookupStart() {
        return domainLookupStart;
    }

    public AoNetworkMetric domainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        return this;
    }

    public long getDomainLookupEnd() {
        return domainLookupEnd;
    }

    public AoNetworkMetric connectStart(long connectStart) {
        this.connectStart = connectStart;
        return this;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public AoNetworkMetric connectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
        return this;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    public AoNetworkMetric sslConnectionStart(long sslConnectionStart) {
        this.sslConnectionStart = sslConnectionStart;
        return this;
    }

    public long getSslConnectionStart() {
        return sslConnectionStart;
    }

    public AoNetworkMetric sslConnectionEnd(long sslConnectionEnd) {
        this.sslConnectionEnd = sslConnectionEnd;
        return this;
    }

    public long getSslConnectionEnd() {
        return sslConnectionEnd;
    }

    public AoNetworkMetric responseStart(long responseStart) {
        this.responseStart = responseStart;
        return this;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public AoNetworkMetric responseEnd(long responseEnd) {
        this.responseEnd = responseEnd;
        return this;
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public AoNetworkMetric estimateNetType(String estimateNetType) {
        this.estimateNetType = estimateNetType;
        return this;
    }

    public String getEstimateNetType() {
        return estimateNetType;
    }

    public AoNetworkMetric sentBytesCount(long sentBytesCount) {
        this.sentBytesCount = sentBytesCount;
        return this;
    }

    public long getSentBytesCount() {
        return sentBytesCount;
    }

    public AoNetworkMetric receivedBytesCount(long receivedBytesCount) {
        this.receivedBytesCount = receivedBytesCount;
        return this;
    }

    public long getReceivedBytesCount() {
        return receivedBytesCount;
    }

    public AoNetworkMetric httpClientType(int httpClientType) {
        this.httpClientType = httpClientType;
        return this;
    }

    public int getHttpClientType() {
        return httpClientType;
    }

    public AoNetworkMetric isSocketReused(boolean socketReused) {
        this.socketReused = socketReused;
        return this;
    }

    public boolean getSocketReused() {
        return socketReused;
    }

    public AoNetworkMetric protocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public AoNetworkMetric rtt(int rtt) {
        this.rtt = rtt;
        return this;
    }

    public int getRtt() {
        return rtt;
    }

    public AoNetworkMetric throughputKbps(int throughputKbps) {
        this.throughputKbps = throughputKbps;
        return this;
    }

    public int getThroughputKbps() {
        return throughputKbps;
    }

    public AoNetworkMetric peerIP(String peerIP) {
        this.peerIP = peerIP;
        return this;
    }

    public String getPeerIP() {
        return peerIP;
    }

    public AoNetworkMetric port(int port) {
        this.port = port;
        return this;
    }

    public int getPort() {
        return port;
    }

    public AoNetworkMetric metricDuration(int metricDuration) {
        this.metricDuration = metricDuration;
        return this;
    }

    public int getMetricDuration() {
        return metricDuration;
    }
}
