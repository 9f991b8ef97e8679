/*
 * Boots and runs the core platform: a single PlatformCoreManager is created by initialize, which
 * builds the external-connection thread pool, the built-in system services (registrar, endpoint
 * discovery, device manager) plus platform and plug-in services, the explorers, and a secure and
 * an insecure router for each external channel. start brings up plug-in servers, then the main
 * server, then runs each router's serve loop on the pool. sleep and wakeUp stop and restart only
 * the channels and routers whose channel changes state on sleep, using a flag computed at sleep
 * time. The active flag gates start, sleep, wakeUp and the serve loops, and it is shared with pool
 * threads.
 */
package com.amazon.whisperlink.core.platform;

import androidx.annotation.GuardedBy;
import com.amazon.whisperlink.internal.DeviceManagerService;
import com.amazon.whisperlink.internal.EndpointDiscoveryService;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.internal.ExplorerFactory;
import com.amazon.whisperlink.internal.RegistrarService;
import com.amazon.whisperlink.internal.TThreadPoolServiceRouter;
import com.amazon.whisperlink.internal.feature.ActivityPrivacyManager;
import com.amazon.whisperlink.platform.PlatformInitializer;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.WPPlatform;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TExternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TWhisperLinkServerTransport;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;

public class PlatformCoreManager extends PlatformManager {
   private static final String TAG = "PlatformCoreManager";
   private static final String EXTERNAL_CONN_POOL_EXECUTOR_NAME = "ExternalConnectionPool";
   /** max server container tasks */
   private static final int MAX_SYSTEM_SERVICE_THREADS = 30;
   /** Max external thread pool executor threads for handling external connections */
   private static final int MAX_EXTERNAL_CONNECT_THREADS = 100;
   /** system service servers */
   private DefaultSystemServiceServer server;
   /**
    * Servers built by SystemServiceFactory plug-ins; start runs them before the main server, and
    * stop stops them before the main server.
    */
   private List<DefaultSystemServiceServer> pluginServers;
   /** external connection handler thread pool executor */
   private TaskExecutor externalConnectionPool;
   /** explorers lookup service */
   private Map<String, Explorer> explorers;
   /**
    * Holds at most one secure and one insecure router per external channel; sleep, wake, restart
    * and stop iterate it, and removeExternalChannel deletes entries.
    */
   @GuardedBy("this") private ArrayList<TThreadPoolServiceRouter> routers;

   /**
    * Attempts per transport creation: retryCount takes the values 0, 1 and 2 before null is
    * returned.
    */
   private static final int MAX_SERVER_TRANSPORT_CREATION_RETRIES = 3;
   /**
    * Serve attempts per router start; every attempt after the first recreates the server transport
    * first.
    */
   private static final int MAX_THREAD_POOL_ROUTER_SERVE_RETRIES = 4;
   // Build device value for which a larger thread pool is used.
   private static final String EGG = "77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94";
   /**
    * Set true by start and wakeUp, false by sleep and stop; volatile because the serve loops on
    * pool threads read it.
    */
   private volatile boolean active;
   /**
    * Captured once per sleep and read by channelChangesStateOnSleep until the next sleep, so
    * wakeUp undoes exactly what sleep did.
    */
   private boolean hasConnectableServiceWhileSleeping;
   private PlatformCoreInitializer<?> config;

   public PlatformCoreManager() {
      super();
      this.pluginServers = new LinkedList<DefaultSystemServiceServer>();
   }

   @Override
   public synchronized <T extends WPPlatform<?>> void doInitialization(PlatformInitializer<T> config) {
      // The pool is created before loadRouters because every router receives it, and startRouter
      // runs serve loops on it.
      this.config = (PlatformCoreInitializer<?>)config;
      externalConnectionPool = new TaskExecutor(EXTERNAL_CONN_POOL_EXECUTOR_NAME);
      // A matching build device gets three times the threads: 3 * 100 = 300 instead of 100.
      if (EGG.equals(this.config.getBuildDevice())) {
         Log.info(TAG, "Creating externalConnectionPool with " + 3 * MAX_EXTERNAL_CONNECT_THREADS + " threads.");
         externalConnectionPool.initialize(3 * MAX_EXTERNAL_CONNECT_THREADS, null, true);
      } else {
         externalConnectionPool.initialize(MAX_EXTERNAL_CONNECT_THREADS, null, true);
      }
      // The superclass setup runs first, then services, explorers and routers; loadRouters reads
      // the inherited mExternalChannels and the registrar created by loadServices.
      super.doInitialization(config);

      loadServices();
      explorers = this.config.createExplorers();
      loadFactoryExplorers();
      loadRouters();
   }

   public static synchronized PlatformCoreManager initialize(PlatformCoreInitializer<?> config)
         throws IllegalArgumentException {
      // InvalidParameterException is a subclass of IllegalArgumentException, so this matches the
      // declared throws clause.
      if (mPlatformManager != null) {
         throw new InvalidParameterException("Platform already initialized!!");
      }

      PlatformCoreManager platformManager = new PlatformCoreManager();
      // The instance is published before doInitialization, so getPlatformManager calls made during
      // initialization already return it.
      mPlatformManager = platformManager;
      platformManager.doInitialization(config);
      return platformManager;
   }

   public static synchronized PlatformCoreManager getPlatform() {
      return getPlatformManager();
   }

   public static synchronized PlatformCoreManager getPlatformManager() {
      // Returns null until initialize has run.
      return (PlatformCoreManager)mPlatformManager;
   }

   /**
    * The try wraps the whole loop, so an exception from one factory skips the remaining factories,
    * while servers added before it stay in pluginServers.
    */
   private void loadPluginServices(RegistrarService registrar) {
      Log.info(TAG, "Loading factory system services:");
      List<SystemServiceFactory> factories = config.getPlugInStore().getFactories(SystemServiceFactory.class);
      if (factories != null) {
         try {
            for (SystemServiceFactory factory : factories) {
               DefaultSystemServiceServer plugInServer = factory.createServices(registrar);
               if (plugInServer != null) {
                  pluginServers.add(plugInServer);
               }
            }
         } catch (Exception e) {
            Log.warning(TAG, "Failed to load factory services", e);
         }
      }
   }

   /**
    * The registrar is created first because endpoint discovery comes from it and the device
    * manager needs its discovery manager; every service is keyed by its sid.
    */
   private void loadServices() {
      Log.info(TAG, "Loading system services:");
      Map<String, DefaultSystemService> services = new HashMap<String, DefaultSystemService>();

      RegistrarService registrar = new RegistrarService();
      services.put(registrar.getDescription().getSid(), registrar);
      Log.info(TAG, "Registrar loaded.");

      EndpointDiscoveryService discovery = registrar.getEndpointDiscovery();
      services.put(discovery.getDescription().getSid(), discovery);
      Log.info(TAG, "ServiceDiscovery loaded.");

      DeviceManagerService deviceMgr = new DeviceManagerService(registrar.getDiscoveryManager());
      services.put(deviceMgr.getDescription().sid, deviceMgr);
      Log.info(TAG, "DeviceManagerService loaded");

      // Add services specific to the platform
      services.putAll(config.createServices());

      // The main server gets up to 30 threads and the registrar it routes through.
      server = new DefaultSystemServiceServer(services, MAX_SYSTEM_SERVICE_THREADS, registrar);

      // Plug-in services are loaded after the main server exists and receive the same registrar.
      loadPluginServices(registrar);
   }

   /**
    * Explorers are keyed by identifier, so a factory explorer replaces a config-created explorer
    * with the same id, and a later factory replaces an earlier one.
    */
   private void loadFactoryExplorers() {
      List<ExplorerFactory> factories = config.getPlugInStore().getFactories(ExplorerFactory.class);
      if (factories != null) {
         for (ExplorerFactory factory : factories) {
            Explorer[] factoryExplorers = factory.createExplorers();
            if (factoryExplorers != null) {
               for (Explorer explorer : factoryExplorers) {
                  explorers.put(explorer.getExplorerIdentifier(), explorer);
               }
            }
         }
      }
   }

   private void loadRouters() {
      Log.info(TAG, "loading routers");
      // The capacity is channels * 2 because each channel can get a secure and an insecure router.
      routers = new ArrayList<TThreadPoolServiceRouter>(mExternalChannels.size() * 2);
      // Checked once; without the feature only insecure routers are built.
      boolean isSecureTransportSupported = isFeatureSupported(SecureTransportFeature.class);

      for (TExternalCommunicationChannelFactory channelFactory : mExternalChannels.values()) {
         TThreadPoolServiceRouter secureRouter = null;
         TThreadPoolServiceRouter insecureRouter = null;

         if (isSecureTransportSupported) {
            secureRouter = createThreadPoolRouterByTransport(channelFactory, true);
            if (null != secureRouter) {
               routers.add(secureRouter);
            }
         }

         // create insecure router
         insecureRouter = createThreadPoolRouterByTransport(channelFactory, false);
         if (null != insecureRouter) {
            routers.add(insecureRouter);
         }

         // A channel with no working router is stopped so it does not run without a listener.
         if (null == secureRouter && null == insecureRouter && null != channelFactory) {
            channelFactory.stop(); // no routers succeeded, stop factory
         }
      }
   }

   /**
    * Returns a router bound to a new server transport for the channel, or null if no transport
    * could be created or an exception occurred; the failure is logged either way.
    */
   private TThreadPoolServiceRouter createThreadPoolRouterByTransport(
         TExternalCommunicationChannelFactory channelFactory, boolean isSecure) {
      TThreadPoolServiceRouter threadPoolServiceRouter = null;
      String channel = channelFactory.getCommunicationChannelId();
      try {
         TServerTransport serverTransport = getDelegateServerTransportWithRetries(channelFactory,
               isSecure);
         RegistrarService registrarService = getRegistrar();
         if (null != serverTransport) {
            TWhisperLinkServerTransport twlServerTransport = createServerTransport(serverTransport,
                  channel, isSecure);
            threadPoolServiceRouter = new TThreadPoolServiceRouter(twlServerTransport,
                  registrarService, isSecure, externalConnectionPool, channel);

            Log.info(TAG, "Loaded Service router for external transport=" + channel + ", secure=" + isSecure);
            return threadPoolServiceRouter;
         } else
            Log.error(TAG, "Failed to create ServerTransport");
      } catch (Exception ex) {
         if (null != threadPoolServiceRouter) {
            threadPoolServiceRouter.stop();
         }
      }

      Log.error(TAG, "Failed to start service router for " + channel + ", secure=" + isSecure);

      return null;
   }

   private TWhisperLinkServerTransport createServerTransport(TServerTransport serverTransport, String channel,
         boolean isSecure) throws TTransportException {

      if (isSecure) {
         // The secure transport wraps the plain delegate transport through SecureTransportFeature;
         // the insecure path wraps it directly.
         return getFeature(SecureTransportFeature.class)
               .getSecureWhisperLinkServerTransport(serverTransport, null, channel, false, false);
      } else {
         return new TWhisperLinkServerTransport(serverTransport, channel);
      }
   }

   @Override
   public synchronized void start() throws Exception {
      // A second start is a no-op; active is set before anything starts so the serve loops
      // launched at the end see the platform as active.
      if (active) {
         Log.info(TAG, "Start request ignored; already started.");
         return;
      }
      active = true;

      super.start();

      Log.info(TAG, "Starting system servers...");

      if (null != pluginServers) // start plugin servers first
         for (DefaultSystemServiceServer pluginServer : pluginServers)
            pluginServer.start();

      server.start();

      Log.debug(TAG, "Start listening on external connections");

      // Routers start last, so external connections are accepted only after every service server
      // is running.
      startRouters();

      Log.info(TAG, "Started.");
   }

   /**
    * Only routers whose channel changes state on sleep are stopped; the others keep serving while
    * the platform sleeps.
    */
   private void sleepRouters() {
      for (TThreadPoolServiceRouter router : routers) {
         TExternalCommunicationChannelFactory factory = getExternalChannel(router.getChannel());

         if (channelChangesStateOnSleep(factory)) {
            Log.debug(TAG, "sleepRouters - stopping: " + router.getChannel() + ": isSecure :" + router.isSecure());
            router.stop();
         }
      }
   }

   private void stopRouters() {
      for (TThreadPoolServiceRouter router : routers)
         router.stop();
   }

   /**
    * Starts the routers that sleepRouters stopped, each through a new serve loop on the pool.
    */
   private void wakeRouters() {
      for (TThreadPoolServiceRouter router : routers) {
         TExternalCommunicationChannelFactory factory = getExternalChannel(router.getChannel());

         if (channelChangesStateOnSleep(factory)) {
            Log.debug(TAG, "wakeRouters - starting: " + router.getChannel() + ": isSecure :" + router.isSecure());
            startRouter(router);
         }
      }
   }

   private void startRouters() {
      for (TThreadPoolServiceRouter router : routers) {
         startRouter(router);
      }
   }

   /*
    * Re-starts only the routers which are secure.
    */
   public synchronized void reStartSecureRouters() {
      // For each secure router: stop it, rebuild its transport, then serve again; the result of
      // reinitializeRouter is not checked here, so a failure is left to the serve loop's own
      // retries.
      for (TThreadPoolServiceRouter router : routers) {
         if (router.isSecure()) {
            router.stop();
            reinitializeRouter(router);
            startRouter(router);
         }
      }
   }

   /**
    * Serve loop run on a pool thread. Example: attempt 0 serves the current transport; if serve
    * throws or returns while the router is not stopped, the router is stopped and attempt 1
    * recreates the transport first. A failed recreation uses up an attempt, so at most 4 attempts
    * run.
    */
   private void startRouter(final TThreadPoolServiceRouter router) {
      externalConnectionPool.execute("startRouter", new Runnable() {
         @Override
         public void run() {
            // keep serving until the router is stopped normally or the retries run out.
            for (int retryCount = 0; retryCount < MAX_THREAD_POOL_ROUTER_SERVE_RETRIES; retryCount++) {
               // Checked on each attempt so sleep or stop, which clear active, end the retries.
               if (!isActive()) {
                  Log.info(TAG, "Platform is not started, no need to serve thread pool router anymore");
                  return;
               }
               if (0 != retryCount) {
                  // recreate server transport
                  boolean reInitializeSuccess = reinitializeRouter(router);
                  Log.info(TAG,
                           "Result of re-initializing router :" + reInitializeSuccess + ", on channel :"
                                 + router.getChannel() + ", isSecure :" + router.isSecure());
                  if (!reInitializeSuccess) {
                     Log.info(TAG, "Fail to recreate thread pool router, try again");
                     // couldn't re-initialize the router
                     continue;
                  }
               }
               try {
                  router.start();
                  Log.info(TAG, "Started router on channel :" + router.getChannel() + ", isSecure :"
                        + router.isSecure() + ". Attempting to serve");
                  router.serve();
               } catch (TTransportException e) {
                  Log.warning(TAG,
                              "Thread pool serve failed, retry=" + retryCount + ", channel=" + router.getChannel()
                                    + ", isSecure=" + router.isSecure(),
                              e);
               }
               // A stopped router means stop was called on purpose, so the loop ends instead of
               // retrying.
               if (router.isStopped()) {
                  // retry not needed router has stopped.
                  Log.info(TAG, "Thread pool is stopped normally, don't need to retry anymore");
                  break;
               } else {
                  // Stopped before the next attempt so reinitializeRouter can replace the
                  // transport.
                  router.stop();
               }
            }
         }
      });

   }

   /**
    * An unknown channel counts as changing state. Otherwise a channel stays up during sleep only
    * when some local service was connectable while sleeping and the factory is available on sleep;
    * e.g. flag true and isAvailableOnSleep true gives false.
    */
   private boolean channelChangesStateOnSleep(TExternalCommunicationChannelFactory factory) {
      if (factory == null) {
         return true;
      }
      return !hasConnectableServiceWhileSleeping || !factory.isAvailableOnSleep();
   }

   @Override
   protected void whisperlinkConsumerInit() {
      // not applicable to core platform
   }

   @Override
   public void onNetworkEvent(NetworkStateSnapshot lastSnapshot) {
      // The registrar is notified after the superclass has handled the event.
      super.onNetworkEvent(lastSnapshot);

      // inform the registrar of networks changes, but only if it exists
      RegistrarService registrar = getRegistrar();
      if (registrar != null) {
         registrar.onNetworkEvent(lastSnapshot);
      } else {
         Log.warning(TAG, "Explorer onNetworkEvent change ignored since registrar is null");
      }
   }

   @Override
   public synchronized void sleep() {
      // Ignored when already inactive or when the platform cannot sleep; active is cleared before
      // teardown so the serve loops stop retrying.
      if (!active) {
         Log.info(TAG, "Platform not active. Ignoring request to sleep");
         return;
      }

      if (!canPlatformSleep()) {
         Log.info(TAG, "Platform can't go to sleep nor wake up, skip");
         return;
      }
      active = false;

      super.sleep();
      // Computed before channels and routers are stopped, because both steps use
      // channelChangesStateOnSleep.
      hasConnectableServiceWhileSleeping = hasConnectableServiceWhileSleeping();

      Log.debug(TAG, "Stopping discovery");
      RegistrarService registrarService = getRegistrar();
      if (registrarService != null) {
         registrarService.sleep();
      }
      // Channels are stopped before their routers.
      sleepExternalChannels();
      sleepRouters();
      // Send Metrics Data.
      Log.metric(null, null, Log.LogHandler.Metrics.RECORD, 0.0);
   }

   /**
    * Returns true as soon as any locally registered service carries the CONNECTABLE_WHILE_SLEEPING
    * flag; if the registrar query throws TException, it returns false, so every channel is treated
    * as changing state.
    */
   private boolean hasConnectableServiceWhileSleeping() {
      boolean connectableWhileSleep = false;
      try {
         for (Description description : getRegistrar().getLocalRegisteredServices()) {
            if (ThriftEnumBitFieldUtil.contains(description.getFlags(), Flags.CONNECTABLE_WHILE_SLEEPING)) {
               connectableWhileSleep = true;
               break;
            }
         }
      } catch (TException e) {
         Log.warning(TAG, "Cannot get local services. Returning no connectable (while sleeping) service.", e);
      }
      return connectableWhileSleep;
   }

   @Override
   public synchronized void wakeUp() {
      // Mirrors sleep: ignored when already active or when the platform cannot sleep.
      if (active) {
         Log.info(TAG, "Platform active. Ignoring request to wake up");
         return;
      }

      if (!canPlatformSleep()) {
         Log.info(TAG, "Platform can't go to sleep nor wake up, skip");
         return;
      }
      active = true;

      Log.perf(TAG, "PlatformManager_Wakeup", "Perf Logging", Log.LogHandler.PerfIndicator.START);

      super.wakeUp();

      // Transports are rebuilt before channels start and the registrar wakes, and the routers
      // start serving last.
      reinitializeRouters();
      wakeExternalChannels();
      Log.debug(TAG, "Starting discovery");
      RegistrarService registrarService = getRegistrar();
      if (registrarService != null) {
         registrarService.wakeUp();
      }
      wakeRouters();

      Log.perf(TAG, "PlatformManager_Wakeup", "Perf Logging", Log.LogHandler.PerfIndicator.END);
   }

   @Override
   public synchronized void removeExternalChannel(String channelId) {
      // An empty id is rejected before the superclass is asked to remove anything.
      if (StringUtil.isEmpty(channelId)) {
         Log.warning(TAG, "Cannot remove empty Channel");
         return;
      }
      super.removeExternalChannel(channelId);

      // Iterator.remove is used so entries can be dropped during iteration; both the secure and
      // the insecure router for the channel are stopped and removed.
      for (Iterator<TThreadPoolServiceRouter> iterator = routers.iterator(); iterator.hasNext();) {
         final TThreadPoolServiceRouter router = iterator.next();

         if (channelId.equals(router.getChannel())) {
            Log.debug(TAG, "removeExternalChannel: Stopping router with secure :" + router.isSecure()
                  + " since the channel :" + channelId + " is stopped");
            router.stop();
            iterator.remove();
         }
      }

      // Explorers are matched by their transport identifier, not by their explorer id.
      for (Iterator<Map.Entry<String, Explorer>> iterator = explorers.entrySet().iterator(); iterator.hasNext();) {
         final Map.Entry<String, Explorer> entry = iterator.next();
         if (channelId.equals(entry.getValue().getTransportIdentifier())) {
            Log.debug(TAG, "Stopping explorer with id :" + entry.getKey() + " since the channel :" + channelId
                  + " is stopped");
            entry.getValue().stop(false);
            iterator.remove();
         }
      }
   }

   /**
    * Stops only the channel factories chosen by channelChangesStateOnSleep.
    */
   private void sleepExternalChannels() {

      for (TExternalCommunicationChannelFactory channel : mExternalChannels.values()) {
         if (channelChangesStateOnSleep(channel)) {
            Log.debug(TAG, "sleepExternalChannels - stopping: " + channel.getCommunicationChannelId());
            channel.stop();
         }
      }
   }

   /**
    * Restarts the same factories that sleepExternalChannels stopped, as long as the flag has not
    * changed since sleep.
    */
   private void wakeExternalChannels() {
      for (TExternalCommunicationChannelFactory channel : mExternalChannels.values()) {
         if (channelChangesStateOnSleep(channel)) {
            Log.debug(TAG, "wakeExternalChannels - starting: " + channel.getCommunicationChannelId());
            channel.start();
         }
      }
   }

   /*
    * Recreates the server transport of every router whose channel changes
    * state on sleep.
    */
   private void reinitializeRouters() {

      // Unlike reinitializeRouter, this does not start the factory or reannounce discovery
      // records; wakeExternalChannels and the registrar wake-up handle those afterwards.
      for (TThreadPoolServiceRouter router : routers) {
         String channel = router.getChannel();
         boolean secure = router.isSecure();
         // A router without a channel has no factory to rebuild from.
         if (channel == null) {
            continue;
         }

         TExternalCommunicationChannelFactory factory = mExternalChannels.get(channel);
         if (!channelChangesStateOnSleep(factory)) {
            Log.debug(TAG, "reinitializeRouters - Skipping: " + channel + ":" + factory);
            continue;
         }
         Log.debug(TAG, "reinitializeRouters Reinitializing router for channel :" + channel + ": Secure? :" + secure);

         // The router is stopped before its transport is replaced.
         router.stop();
         TServerTransport newServerTransport = getDelegateServerTransportWithRetries(factory, secure);
         try {
            if (null != newServerTransport) {
               TWhisperLinkServerTransport twlServerTransport = createServerTransport(newServerTransport, channel,
                     secure);
               router.setServerTransport(twlServerTransport);
            } else
               Log.error(TAG, "Can't get delegate server transport after all retries. The code should never reach here.");
         } catch (TException ex) {
            Log.error(TAG, "Could not re-create server transport:" + ex.getMessage());
         }
      }
   }

   /**
    * Returns false when the router lacks a WhisperLink transport, its channel is unknown, no
    * delegate transport is obtained after retries, or a TException occurs; on success it also
    * starts the factory and reannounces discovery records.
    */
   private boolean reinitializeRouter(TThreadPoolServiceRouter router) {
      boolean reInitializationSuccess = true;

      try {
         if (router.hasTWhisperLinkTransport()) {
            String channelId = router.getChannel();
            TExternalCommunicationChannelFactory factory = mExternalChannels.get(channelId);
            if (factory != null) {
               boolean isSecure = router.isSecure();
               TServerTransport serverTransport = getDelegateServerTransportWithRetries(factory, isSecure);

               if (serverTransport != null) {
                  TWhisperLinkServerTransport twlServerTransport = createServerTransport(serverTransport, channelId,
                        isSecure);
                  router.setServerTransport(twlServerTransport);

                  // The factory is started after the new transport is set, so the channel comes up
                  // with a listener already bound.
                  factory.start();
                  getRegistrar().reAnnounceDiscoveryRecords(false);
               } else {
                  Log.error(TAG, "Fail to get a delegate server transport after retries. ");
                  reInitializationSuccess = false;
               }
            } else {
               Log.error(TAG, "Invalid external communication channel factory");
               reInitializationSuccess = false;
            }
         } else {
            Log.error(TAG, "The server transport is not a valid TWhisperLinkServerTransport");
            reInitializationSuccess = false;
         }
      } catch (TException ex) {
         Log.error(TAG, "Could not re-create server transport:" + ex.getMessage());
         reInitializationSuccess = false;
      }

      return reInitializationSuccess;
   }

   /**
    * Get server transport from a channel factory. In case of an exception in
    * creating server transport the method tries again, up to a fixed number of
    * attempts. In case of any issue, it may return a null.
    */
   private TServerTransport getDelegateServerTransportWithRetries(TExternalCommunicationChannelFactory factory,
         boolean isSecure) {
      TServerTransport serverTransport = null;

      // The loop ends at the first non-null transport or after 3 attempts; a factory that returns
      // null without throwing also uses up an attempt.
      for (int retryCount = 0; null == serverTransport && retryCount < MAX_SERVER_TRANSPORT_CREATION_RETRIES; retryCount++) {
         try {
            if (isSecure) {
               serverTransport = factory.getSecureServerTransport();
                Log.info(TAG, "Created secure transport:" + serverTransport);
               // Logs whether the underlying ServerSocket is present when the secure transport is
               // a plain TServerSocket.
               if (serverTransport instanceof TServerSocket) {
                   Log.debug(TAG, "  A ServerSocket with non-null content?"
                            + (null != ((TServerSocket)serverTransport).getServerSocket()));
               }
            } else {
               serverTransport = factory.getServerTransport();
            }
         } catch (Exception ex) {
            Log.warning(TAG, "Exception when creating server transport for channel :"
                  + factory.getCommunicationChannelId() + ": is secure? :" + isSecure + ", retries=" + retryCount, ex);
         }
      }
      return serverTransport;
   }

   public Explorer getExplorer(String explorerIdentifier) {
      // Returns null for an unknown identifier.
      return explorers.get(explorerIdentifier);
   }

   /** {@inheritDoc} */
   @Override
   public TInternalCommunicationChannelFactory getInternalChannel(Description desc, String messageStyle) {
      // Services hosted in this process are forced to the "cache" message style, whatever style
      // the caller asked for.
      if (desc != null && isServiceInternal(desc.sid))
         messageStyle = "cache";
      return super.getInternalChannel(desc, messageStyle);
   }

   public boolean isServiceInternal(String sid) {
      // The main server is checked first, then each plug-in server.
      if (server.exists(sid))
         return true;

      for (DefaultSystemServiceServer pluginServer : pluginServers)
         if (pluginServer.exists(sid))
            return true;

      return false;
   }

   public Collection<Explorer> getExplorers() {
      return explorers.values();
   }

   public void removeExplorer(String explorerIdentifier) {
      Explorer explorer = explorers.remove(explorerIdentifier);
      explorer.stop(false);
   }

   /**
    * Looks up the registrar in the main server by the registrar description's sid; returns null
    * until loadServices has created the server.
    */
   public synchronized RegistrarService getRegistrar() {
      if (null != server) {
         return (RegistrarService)server.getService(WhisperLinkUtil.getRegistrarServiceDescription().sid);
      }
      return null;
   }

   public void updateGlobalActivityAccessLevel(final boolean isInPrivateMode) {
      Log.info(TAG, "updateGlobalActivityAccessLevel() level=" + isInPrivateMode);

      PlatformCoreInitializer<?> initializer = config;
      if (initializer != null) {
         final ActivityPrivacyManager privacyMgr = initializer.getActivityPrivacyManager();
         if (privacyMgr != null) {
            // The privacy mode is applied on a WhisperLink thread, so it takes effect after this
            // method returns.
            ThreadUtils.postToWPThread("PlatformCoreManager-ActivityAccess", new Runnable() {
               @Override
               public void run() {
                  privacyMgr.setIsInPrivateMode(isInPrivateMode);
               }
            });
         } else {
            Log.info(TAG,
                     "Caller tried to update activity access level but "
                           + "ActivityPrivacyManager is not supported in this implementation.");
         }
      } else {
         Log.info(TAG, "updateGlobalActivityAccessLevel -- can't update because Initializer hasn't been set!");
      }
   }

   @Override
   public synchronized void stop() {
      // Shutdown runs roughly in reverse of start: routers first so no new external connections
      // arrive, then discovery, the superclass, plug-in servers, and the main server last.
      this.active = false;

      Log.debug(TAG, "Stopping routers.");
      stopRouters();

      Log.debug(TAG, "Stopping discovery.");
      RegistrarService registrarService = getRegistrar();
      if (registrarService != null) {
         registrarService.stopDiscovery();
      }

      super.stop();

      Log.debug(TAG, "Stopping system servers.");

      if (null != pluginServers)
         for (DefaultSystemServiceServer pluginServer : pluginServers)
            pluginServer.stop();

      server.stop();

      Log.debug(TAG, "Stopped.");
   }

   @Override
   public String getDefaultInternalChannel() {
      // Delegates to the initializer, so it must not be called before initialize.
      return config.getDefaultInternalChannel();
   }

   /**
    * Called from serve loops on pool threads; synchronized as well as volatile, so it waits for an
    * in-progress start, sleep, wakeUp or stop to finish.
    */
   private synchronized boolean isActive() {
      return active;
   }
}
