/*
 * Demultiplexes packets arriving on an RTP transport and an optional separate RTCP transport. It
 * skips DTLS packets, parses each packet as RTP and, if that fails, as RTCP, then routes it to the
 * first matching media transport and raises the RTP or RTCP receive event. start hooks
 * processReceive to the transports and stop unhooks it and drops the transports; both run under
 * the lock given to the constructor and both raise the state-change event. Matched buffers are
 * kept, passed through a dispatch queue to the registered handlers, and freed after them.
 */
package fm.icelink;

import java.util.ArrayList;
import java.util.List;

class SrtpListener
{
	private static ILog __log = Log.getLogger(SrtpListener.class);

	/**
	 * These convenience constructors wrap one audio transport, one video transport, or one of each
	 * in arrays and delegate to the array constructor.
	 */
	public SrtpListener(Object lock, Transport rtpTransport, Transport rtcpTransport, SrtpAudioTransport audioTransport)
	{
		this(lock, rtpTransport, rtcpTransport, new SrtpVideoTransport[] { }, new SrtpAudioTransport[] { audioTransport });
	}

	public SrtpListener(Object lock, Transport rtpTransport, Transport rtcpTransport, SrtpVideoTransport videoTransport)
	{
		this(lock, rtpTransport, rtcpTransport, new SrtpVideoTransport[] { videoTransport }, new SrtpAudioTransport[] { });
	}

	public SrtpListener(Object lock, Transport rtpTransport, Transport rtcpTransport, SrtpVideoTransport videoTransport, SrtpAudioTransport audioTransport)
	{
		this(lock, rtpTransport, rtcpTransport, new SrtpVideoTransport[] { videoTransport }, new SrtpAudioTransport[] { audioTransport });
	}

	public SrtpListener(Object lock, Transport rtpTransport, Transport rtcpTransport, SrtpVideoTransport[] videoTransports, SrtpAudioTransport[] audioTransports)
	{
		// The caller's lock guards start and stop; it is separate from __innerLocker, which only
		// serializes RTP parsing.
		__lock = lock;

		// There is one slot per transport, so two video and one audio give three slots. Video
		// transports fill the array first, then audio, and raiseReceive tries them in that order.
		setMediaTransports(new IMediaTransport[ArrayExtensions.getLength(videoTransports) + ArrayExtensions.getLength(audioTransports)]);

		int index = 0;
		for (SrtpVideoTransport videoTransport : videoTransports)
		{
			// Only video transports are handed this listener; audio transports are just stored.
			videoTransport.setListener(this);
			getMediaTransports()[index] = videoTransport;
			++index;
		}
		for (SrtpAudioTransport audioTransport : audioTransports)
		{
			getMediaTransports()[index] = audioTransport;
			++index;
		}

		__rtpTransport = rtpTransport;
		__rtcpTransport = rtcpTransport;

		// Each queue's delegate calls the matching dispatch method, so an enqueued buffer ends up
		// in dispatchReceiveRtp or dispatchReceiveRtcp.
		__receiveRtpDispatchQueue = new DispatchQueue<DataBuffer>(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { dispatchReceiveRtp(dataBuffer); }

		public String getId() { return "fm.icelink.SrtpListener.dispatchReceiveRtp"; }});

		__receiveRtcpDispatchQueue = new DispatchQueue<DataBuffer>(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { dispatchReceiveRtcp(dataBuffer); }

		public String getId() { return "fm.icelink.SrtpListener.dispatchReceiveRtcp"; }});
	}

	/**
	 * Handlers for the RTCP receive event; _onReceiveRtcp is the composite action that invokes
	 * them.
	 */
	private List<IAction1<DataBuffer>> __onReceiveRtcp = new ArrayList<IAction1<DataBuffer>>();

	public void addOnReceiveRtcp(IAction1<DataBuffer> value)
	{
		if (value != null)
		{
			// Null handlers are ignored. The composite is built on the first add and reset to null
			// when the list empties. It iterates over a copy, so a handler may add or remove
			// handlers while it runs.
			if (_onReceiveRtcp == null)
			{
				IAction1<DataBuffer> onReceiveRtcp = new IAction1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { for (IAction1<DataBuffer> action : new ArrayList<IAction1<DataBuffer>>(__onReceiveRtcp)) { action.invoke(dataBuffer); } } };
				_onReceiveRtcp = onReceiveRtcp;
			}
			__onReceiveRtcp.add(value);
		}
	}

	private List<IAction1<DataBuffer>> __onReceiveRtp = new ArrayList<IAction1<DataBuffer>>();

	public void addOnReceiveRtp(IAction1<DataBuffer> value)
	{
		if (value != null)
		{
			// This uses the same lazily built, copy-on-invoke composite as the RTCP event.
			if (_onReceiveRtp == null)
			{
				IAction1<DataBuffer> onReceiveRtp = new IAction1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { for (IAction1<DataBuffer> action : new ArrayList<IAction1<DataBuffer>>(__onReceiveRtp)) { action.invoke(dataBuffer); } } };
				_onReceiveRtp = onReceiveRtp;
			}
			__onReceiveRtp.add(value);
		}
	}

	private List<IAction1<SrtpListener>> __onStateChange = new ArrayList<IAction1<SrtpListener>>();

	public void addOnStateChange(IAction1<SrtpListener> value)
	{
		if (value != null)
		{
			if (_onStateChange == null)
			{
				IAction1<SrtpListener> onStateChange = new IAction1<SrtpListener>() { public void invoke(SrtpListener listener) { for (IAction1<SrtpListener> action : new ArrayList<IAction1<SrtpListener>>(__onStateChange)) { action.invoke(listener); } } };
				_onStateChange = onStateChange;
			}
			__onStateChange.add(value);
		}
	}

	/**
	 * When the RTCP transport is set and distinct, processReceive is hooked to it as well. A
	 * transport shared for RTP and RTCP is hooked once, so each packet is processed once.
	 */
	private void attachTransportEvents()
	{
		__rtpTransport.addOnReceive(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }

		public String getId() { return "fm.icelink.SrtpListener.processReceive"; }});

		if (__rtcpTransport != null && !Global.equals(__rtcpTransport, __rtpTransport))
		{
			__rtcpTransport.addOnReceive(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }

			public String getId() { return "fm.icelink.SrtpListener.processReceive"; }});
		}
	}

	/**
	 * This mirrors attachTransportEvents, passing new delegates that carry the same ids as the
	 * attached ones.
	 */
	private void detachTransportEvents()
	{
		__rtpTransport.removeOnReceive(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }

		public String getId() { return "fm.icelink.SrtpListener.processReceive"; }});

		if (__rtcpTransport != null && !Global.equals(__rtcpTransport, __rtpTransport))
		{
			__rtcpTransport.removeOnReceive(new IActionDelegate1<DataBuffer>() { public void invoke(DataBuffer dataBuffer) { processReceive(dataBuffer); }

			public String getId() { return "fm.icelink.SrtpListener.processReceive"; }});
		}
	}

	private void dispatchReceiveRtcp(DataBuffer buffer)
	{
		try
		{
			IAction1<DataBuffer> onReceiveRtcp = _onReceiveRtcp;
			if (onReceiveRtcp != null)
			{
				onReceiveRtcp.invoke(buffer);
			}
		}
		finally
		{
			// The finally frees the buffer even when there are no handlers or a handler throws,
			// balancing the keep taken in raiseReceive.
			buffer.free();
		}
	}

	private void dispatchReceiveRtp(DataBuffer buffer)
	{
		try
		{
			// The field is read once, so a removal that nulls it cannot land between the check and
			// the call.
			IAction1<DataBuffer> onReceiveRtp = _onReceiveRtp;
			if (onReceiveRtp != null)
			{
				onReceiveRtp.invoke(buffer);
			}
		}
		finally
		{
			buffer.free();
		}
	}

	private IAction1<DataBuffer> _onReceiveRtcp = null;
	private IAction1<DataBuffer> _onReceiveRtp = null;
	private IAction1<SrtpListener> _onStateChange = null;

	/**
	 * A GUID with the dashes removed, used as this listener's id in the stop log message.
	 */
	private String __id = Guid.newGuid().toString().replace("-", "");

	/**
	 * Serializes processRtp across the receive callbacks of both transports.
	 */
	private Object __innerLocker = new Object();

	private Object __lock;

	private DispatchQueue<DataBuffer> __receiveRtcpDispatchQueue;

	private DispatchQueue<DataBuffer> __receiveRtpDispatchQueue;

	private Transport __rtcpTransport = null;

	private Transport __rtpTransport = null;

	private MediaTransportState __state = MediaTransportState.New;

	/**
	 * When true, raiseReceive accepts a packet for the first transport whose payload check passes,
	 * whatever its SSRC.
	 */
	private boolean _bypassSsrcCheck;

	boolean getBypassSsrcCheck()
	{
		return _bypassSsrcCheck;
	}

	void setBypassSsrcCheck(boolean value)
	{
		_bypassSsrcCheck = value;
	}

	public String getId()
	{
		return __id;
	}

	public IMediaTransport[] getMediaTransports()
	{
		return _mediaTransports;
	}

	public void setMediaTransports(IMediaTransport[] value)
	{
		_mediaTransports = value;
	}

	private IMediaTransport[] _mediaTransports;

	public Transport getRtcpTransport()
	{
		return __rtcpTransport;
	}

	public Transport getRtpTransport()
	{
		return __rtpTransport;
	}

	public MediaTransportState getState()
	{
		return __state;
	}

	private void processReceive(DataBuffer dataBuffer)
	{
		// ignore packets belonging to the DTLS channel
		if (!fm.icelink.DtlsTransport.isDtls(dataBuffer))
		{
			boolean result;

			synchronized (__innerLocker)
			{
				// RTP is tried first; processRtp turns down payload types 72-85, so those fall
				// through to the RTCP parse below.
				result = processRtp(dataBuffer);
			}

			if (!result)
			{
				result = processRtcp(dataBuffer);
			}

			if (!result)
			{
				__log.debug(StringExtensions.format("Could not parse RTP/RTCP packet: {0}", dataBuffer.toHexString()));
			}
		}
	}

	private boolean processRtcp(DataBuffer buffer)
	{
		RtcpReportPacketHeader header = RtcpReportPacketHeader.readFrom(buffer);
		if (header != null && header.getVersion() == 2)
		{
			// The RTCP length field counts 32-bit words minus one, so length 6 needs (6+1)*4 = 28
			// bytes. A shorter buffer is rejected.
			if ((header.getLength() + 1) * 4 <= buffer.getLength())
			{
				// RTCP is routed with payload type -1, which raiseReceive treats as the RTCP
				// marker.
				raiseReceive(buffer, header.getSynchronizationSource());
				return true;
			}
		}

		return false;
	}

	/**
	 * When false, matched packets go straight to the dispatch methods on the receiving thread
	 * instead of through the queues.
	 */
	private boolean useDispatchQueues = true;

	private boolean processRtp(DataBuffer buffer)
	{
		RtpPacketHeader header = RtpPacketHeader.readFrom(buffer);
		if (header != null && header.getVersion() == 2)
		{
			// payload types 72-85 are left to the RTCP parser
			if (header.getPayloadType() < 72 || header.getPayloadType() > 85)
			{
				raiseReceive(buffer, header.getSynchronizationSource(), header.getPayloadType());
				return true;
			}
		}

		return false;
	}

	private void raiseReceive(DataBuffer buffer, long synchronizationSource)
	{
		raiseReceive(buffer, synchronizationSource, -1);
	}

	private void raiseReceive(DataBuffer buffer, long synchronizationSource, int payloadType)
	{
		// try sending the packet to the media stream(s)
		// if we've received SsrcRtp and SsrcRtcp packets on the RtpTransport,
		// we need to be able to send both streams to the appropriate destination
		IMediaTransport[] mediaTransports = getMediaTransports();
		if (mediaTransports != null)
		{
			// payloadTypeUnrecognized stays true only if no transport accepted the payload type.
			// For RTCP (-1) every transport passes that check, so with any transport present only
			// the source can go unrecognized.
			boolean payloadTypeUnrecognized = true;
			boolean sourceUnrecognized = true;

			for (IMediaTransport mediaTransport : mediaTransports)
			{
				// determine if the transport supports the payload type
				if (payloadType == -1 || mediaTransport.hasNegotiatedPayloadType(payloadType))
				{
					// determine if we are aware of this source
					if ((payloadType == -1 && ArrayExtensions.getLength(mediaTransport.getRemoteSynchronizationSources()) == 0)
						|| mediaTransport.hasRemoteSynchronizationSource(synchronizationSource)
						|| getBypassSsrcCheck())
					{
						// The buffer is kept once for the first matching media transport, and the
						// dispatch frees it once. The packet reaches the handlers only once.
						buffer.keep();

						// A non-negative payload type means the packet came from processRtp.
						if (payloadType >= 0)
						{
							if (useDispatchQueues)
							{
								__receiveRtpDispatchQueue.enqueue(buffer);
							}
							else
							{
								dispatchReceiveRtp(buffer);
							}
						}
						else
						{
							if (useDispatchQueues)
							{
								__receiveRtcpDispatchQueue.enqueue(buffer);
							}
							else
							{
								dispatchReceiveRtcp(buffer);
							}
						}

						payloadTypeUnrecognized = false;
						sourceUnrecognized = false;
						// Stopping at the first match keeps a single keep and free per packet.
						break;
					}
					else
					{
						payloadTypeUnrecognized = false;
					}
				}
			}

			// With an empty transport array this also fires for RTCP, logging payload type -1.
			if (payloadTypeUnrecognized)
			{
				Log.warn(StringExtensions.format("Discarding RTP packet with unrecognized payload type '{0}'.", IntegerExtensions.toString(payloadType)));
			}
			else if (sourceUnrecognized)
			{
				if (payloadType >= 0)
				{
					Log.debug(StringExtensions.format("Discarding RTP packet with unrecognized synchronization source of {0} for payload type {1}.", LongExtensions.toString(synchronizationSource), IntegerExtensions.toString(payloadType)));
				}
				else if (synchronizationSource == 0 || synchronizationSource == 16777216)
				{
					Log.debug(StringExtensions.format("Discarding RTCP packet with unrecognized synchronization source '{0}'.", LongExtensions.toString(synchronizationSource)));
				}
				else
				{
					Log.warn(StringExtensions.format("Discarding RTCP packet with unrecognized synchronization source '{0}'.", LongExtensions.toString(synchronizationSource)));
				}
			}
		}
	}

	public void removeOnReceiveRtcp(IAction1<DataBuffer> value)
	{
		// If a registered handler with the same getId() is found, that handler is removed instead
		// of the passed object. This lets a new delegate with a matching id remove an earlier
		// registration.
		if (value instanceof IActionDelegate1)
		{
			IAction1<DataBuffer> action = Global.findIActionDelegate1WithId(__onReceiveRtcp, ((IActionDelegate1)value).getId());
			if (action != null)
			{
				value = action;
			}
		}

		__onReceiveRtcp.remove(value);

		// Dropping the composite when the list empties lets the dispatch methods skip invocation
		// entirely.
		if (__onReceiveRtcp.size() == 0)
		{
			_onReceiveRtcp = null;
		}
	}

	public void removeOnReceiveRtp(IAction1<DataBuffer> value)
	{
		if (value instanceof IActionDelegate1)
		{
			// This uses the same id matching as removeOnReceiveRtcp.
			IAction1<DataBuffer> action = Global.findIActionDelegate1WithId(__onReceiveRtp, ((IActionDelegate1)value).getId());
			if (action != null)
			{
				value = action;
			}
		}

		__onReceiveRtp.remove(value);

		if (__onReceiveRtp.size() == 0)
		{
			_onReceiveRtp = null;
		}
	}

	public void removeOnStateChange(IAction1<SrtpListener> value)
	{
		if (value instanceof IActionDelegate1)
		{
			IAction1<SrtpListener> action = Global.findIActionDelegate1WithId(__onStateChange, ((IActionDelegate1)value).getId());
			if (action != null)
			{
				value = action;
			}
		}

		__onStateChange.remove(value);

		if (__onStateChange.size() == 0)
		{
			_onStateChange = null;
		}
	}

	public boolean start()
	{
		synchronized (__lock)
		{
			// exit if we've already started
			if (Global.equals(__state, MediaTransportState.Started))
			{
				return false;
			}

			// start listening to events from the transport
			attachTransportEvents();

			__state = MediaTransportState.Started;

			IAction1<SrtpListener> onStateChange = _onStateChange;
			if (onStateChange != null)
			{
				// State-change handlers run while __lock is still held.
				onStateChange.invoke(this);
			}

			return true;
		}
	}

	public boolean stop()
	{
		synchronized (__lock)
		{
			// exit if we've already stopped
			if (Global.equals(__state, MediaTransportState.Stopped))
			{
				return false;
			}

			detachTransportEvents();

			__state = MediaTransportState.Stopped;

			IAction1<SrtpListener> onStateChange = _onStateChange;
			if (onStateChange != null)
			{
				onStateChange.invoke(this);
			}
		}

		// The references are cleared after the lock is released. From then on the getters return
		// null, and raiseReceive finds no transports and does nothing.
		Log.debug(StringExtensions.format("Listener {0} shut down.", getId()));

		__rtcpTransport = null;
		__rtpTransport = null;
		setMediaTransports(null);

		return true;
	}
}
