package com.garnomex.lib.base.track;

/**
 * The older screens' entrance registry: the entrance registered last is handed to
 * {@link EntranceManager}, so the page opened next takes its name and the params its callback adds.
 */
public class TrackManager {
    private static final TrackManager INSTANCE = new TrackManager();

    /** Kept here: EntranceManager holds its handler weakly. */
    private ITrackHandler entrance;

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    public void registerEntrance(String entranceName, final TrackCallback callback) {
        entrance = new ITrackHandler() {
            @Override
            public void handleTrackEvent(Event event) {
                callback.onTrack(event);
            }

            @Override
            public ITrackHandler getNextHandler() {
                return null;
            }

            @Override
            public void setNextHandler(ITrackHandler handler) {
            }
        };
        EntranceManager.getInstance().setEntrance(entranceName, entrance);
    }
}
