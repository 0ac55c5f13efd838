/*
 * Serves RocketMQ monitoring data for the management API: metadata for the topic table, a filtered
 * topic list with page figures, per-queue offset status for one topic, and per-group consumer
 * progress for one topic. Each query opens an admin client from the settings under the "mq.server"
 * key, with an ACL hook built from the configured user name and password. Broker failures are
 * logged and rethrown as KDException. Topic listing also reads the system topic list through a
 * producer that is created on first use and kept in a field for later calls.
 */
package kd.bos.eye.api.mq.rocketmq.handler;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.eye.api.mq.MqMgr;
import kd.bos.eye.api.mq.rocketmq.vo.RocketmqConsumerDataVO;
import kd.bos.eye.api.mq.rocketmq.vo.RocketmqListDataVO;
import kd.bos.eye.api.mq.rocketmq.vo.RocketmqStatusDataVO;
import kd.bos.eye.api.mq.support.vo.MqConsumerDataVO;
import kd.bos.eye.api.mq.support.vo.MqConsumerVO;
import kd.bos.eye.api.mq.support.vo.MqEyeMeta;
import kd.bos.eye.api.mq.support.vo.MqFieldVO;
import kd.bos.eye.api.mq.support.vo.MqListDataVO;
import kd.bos.eye.api.mq.support.vo.MqListVO;
import kd.bos.eye.api.mq.support.vo.MqStatusDataVO;
import kd.bos.eye.api.mq.support.vo.MqStatusVO;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.mq.rocket.ProducerFactory;
import kd.bos.mq.rocket.RocketMQTopicUtil;
import kd.bos.rocketmq.RocketInfo;
import kd.bos.rocketmq.RocketmqFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.bos.util.resource.Resources;

import org.apache.rocketmq.client.exception.MQBrokerException;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.common.admin.ConsumeStats;
import org.apache.rocketmq.common.admin.OffsetWrapper;
import org.apache.rocketmq.common.admin.TopicOffset;
import org.apache.rocketmq.common.admin.TopicStatsTable;
import org.apache.rocketmq.common.message.MessageQueue;
import org.apache.rocketmq.common.protocol.ResponseCode;
import org.apache.rocketmq.common.protocol.body.Connection;
import org.apache.rocketmq.common.protocol.body.ConsumerConnection;
import org.apache.rocketmq.common.protocol.body.ConsumerRunningInfo;
import org.apache.rocketmq.common.protocol.body.GroupList;
import org.apache.rocketmq.common.protocol.body.TopicList;
import org.apache.rocketmq.remoting.RPCHook;
import org.apache.rocketmq.tools.admin.DefaultMQAdminExt;

/**
 * <p>
 * Title: RocketmqMgrHandler
 * </p>
 * <p>
 * Description: Rocket的处理器
 * </p>
 */
public class RocketmqMgrHandler implements MqMgr {

    private final static Log LOGGER = LogFactory.getLog(RocketmqMgrHandler.class);

    /**
     * Created by initProducer on first need and reused afterwards; here it only serves to reach
     * the client API that lists system topics.
     */
    private DefaultMQProducer defaultMQProducer;

    private String resourceIdPrefix = "RocketmqMgrHandler_";

    private String systemType = "bos-eye-api-enterprise"; //底座api

    @Override
    public MqEyeMeta getMqMeta() {
        MqEyeMeta mqEyeMeta = new MqEyeMeta();
        mqEyeMeta.setMqType("rocketmq");
        // The non-paged flag matches queueList below, which returns every matching topic in one
        // list without slicing it by page.
        mqEyeMeta.setApiNewVersion(true);
        mqEyeMeta.setApiPage(false);
        mqEyeMeta.setQueueFields(Collections.singletonList(
                new MqFieldVO("topic", Resources.getString("主题", resourceIdPrefix + "3", systemType))));
        // The two operations correspond to the status and consumers methods of this class.
        mqEyeMeta.setOperations(Arrays.asList(new MqFieldVO("status", Resources.getString("状态", resourceIdPrefix + "1", systemType)),
                new MqFieldVO("consumers", Resources.getString("消费者", resourceIdPrefix + "2", systemType))));

        return mqEyeMeta;
    }

    @SuppressWarnings("deprecation")
    private DefaultMQAdminExt getMQAdmin() {
        RocketInfo rocketInfo = getRocketInfo();
        RPCHook rpcHook =
                ProducerFactory.getAclRPCHook(rocketInfo.getUsername(), rocketInfo.getPassword());
        try {
            return RocketMQTopicUtil.getAdminExt(rocketInfo, rpcHook);
        } catch (MQClientException e) {
            LOGGER.error("error when RocketmqMgrHandler getMQAdmin:", e);
            throw new KDException(BosErrorCode.rocketmqException,
                    "error when RocketmqMgrHandler getMQAdmin", e);
        }
    }

    private RocketInfo getRocketInfo() {
        // Settings are read afresh through this key on every call; nothing is cached here.
        return RocketmqFactory.getRocketInfo("mq.server");
    }

    @Override
    public MqListVO queueList(Map<String, String> params) {
        MqListVO mqListVO = new MqListVO();
        DefaultMQAdminExt mqAdmin = getMQAdmin();
        // With no admin client the result has no items and no counts set.
        if (mqAdmin == null) {
            return mqListVO;
        }
        // System topics stay unprefixed (true) while retry and dead-letter topics of the vhost are
        // kept (false); a missing "name" parameter becomes "", which keeps every vhost topic. This
        // call also sets total_count to the unfiltered topic count.
        TopicList topicList = fetchAllTopicList(true, false, params.getOrDefault("name", ""), mqListVO);
        Set<String> topicSet = topicList.getTopicList();

        List<MqListDataVO> mqListDataVOList = new ArrayList<>(topicSet.size());
        // The list follows the set's iteration order.
        for (String topic : topicSet) {
            mqListDataVOList.add(new RocketmqListDataVO(topic));
        }
        mqListVO.setItems(mqListDataVOList);
        int filteredCount = topicSet.size();
        mqListVO.setFiltered_count(filteredCount);
        // page_size must be present and numeric, or parseInt throws; a value of 0 makes the
        // division below throw ArithmeticException.
        int pageSize = Integer.parseInt(params.get("page_size"));
        mqListVO.setPage_size(pageSize);
        // Ceiling division: 25 topics with page size 10 gives 2 + 1 = 3 pages, while 20 topics
        // gives exactly 2.
        int pageCount = filteredCount / pageSize + ((filteredCount % pageSize == 0) ? 0 : 1);
        mqListVO.setPage_count(pageCount);
        // Item count equals the filtered count because no page slicing is done.
        mqListVO.setItem_count(filteredCount);

        return mqListVO;
    }

    @Override
    public MqStatusVO status(String topic) {
        MqStatusVO mqStatusVO = new MqStatusVO(topic);
        // Column labels are filled before connecting, so even a response with no admin client
        // carries its headers.
        List<MqFieldVO> statusFields = new ArrayList<>();
        statusFields.add(new MqFieldVO("queue", Resources.getString("队列", resourceIdPrefix + "4", systemType)));
        statusFields.add(new MqFieldVO("minOffset", Resources.getString("最小位点", resourceIdPrefix + "5", systemType)));
        statusFields.add(new MqFieldVO("maxOffset", Resources.getString("最大位点", resourceIdPrefix + "6", systemType)));
        statusFields.add(new MqFieldVO("lastUpdateTimeStamp", Resources.getString("上次更新时间", resourceIdPrefix + "7", systemType)));
        mqStatusVO.setStatusFields(statusFields);
        DefaultMQAdminExt mqAdmin = getMQAdmin();
        if (mqAdmin == null) {
            return mqStatusVO;
        }
        try {
            TopicStatsTable topicStatsTable = mqAdmin.examineTopicStats(topic);
            Map<MessageQueue, TopicOffset> offsetTable = topicStatsTable.getOffsetTable();
            List<MqStatusDataVO> statusDataVOList = new ArrayList<>(offsetTable.size());
            for (Map.Entry<MessageQueue, TopicOffset> tempEntry : offsetTable.entrySet()) {
                MessageQueue messageQueue = tempEntry.getKey();
                TopicOffset topicOffset = tempEntry.getValue();
                RocketmqStatusDataVO mqStatusDataVO = new RocketmqStatusDataVO();
                mqStatusDataVO.setQueueId(messageQueue.getQueueId());
                mqStatusDataVO.setQueue(messageQueue.toString());
                mqStatusDataVO.setMinOffset(topicOffset.getMinOffset());
                mqStatusDataVO.setMaxOffset(topicOffset.getMaxOffset());
                // A zero timestamp leaves lastUpdateTimeStamp unset instead of formatting the
                // epoch start.
                if (topicOffset.getLastUpdateTimestamp() != 0L) {
                    mqStatusDataVO.setLastUpdateTimeStamp(DateUtils.formatDateTime(new Date(topicOffset.getLastUpdateTimestamp())));
                }
                statusDataVOList.add(mqStatusDataVO);
            }
            // The list is attached before sorting; because the same list object is then sorted in
            // place, the response still shows sorted rows.
            mqStatusVO.setItems(statusDataVOList);
            //排序
            Collections.sort(statusDataVOList, new Comparator<MqStatusDataVO>() {
                @Override
                public int compare(MqStatusDataVO o1, MqStatusDataVO o2) {
                    RocketmqStatusDataVO tempO1 = (RocketmqStatusDataVO)o1;
                    RocketmqStatusDataVO tempO2 = (RocketmqStatusDataVO)o2;
                    // Ascending by queue id, e.g. 3, 0, 1 becomes 0, 1, 3. Collections.sort is
                    // stable, so queues from different brokers with the same id keep their map
                    // iteration order.
                    return tempO1.getQueueId() - tempO2.getQueueId();
                }
            });
            return mqStatusVO;
        } catch (Exception e) {
            LOGGER.error("error when RocketmqMgrHandler status:", e);
            throw new KDException(BosErrorCode.rocketmqException,
                    "error when RocketmqMgrHandler status", e);
        }
    }

    @Override
    public MqConsumerVO consumers(String topic) {
        MqConsumerVO mqConsumerVO = new MqConsumerVO(topic);
        List<MqFieldVO> consumersFields = new ArrayList<>();
        consumersFields.add(new MqFieldVO("subscriptionGroup", Resources.getString("订阅组", resourceIdPrefix + "8", systemType)));
        consumersFields.add(new MqFieldVO("broker", Resources.getString("代理者", resourceIdPrefix + "0", systemType)));
        // Reuses suffix 4 so the queue column label matches the one in the status view.
        consumersFields.add(new MqFieldVO("queueId", Resources.getString("队列", resourceIdPrefix + "4", systemType)));
        consumersFields.add(new MqFieldVO("consumerClient", Resources.getString("消费者终端", resourceIdPrefix + "9", systemType)));
        consumersFields.add(new MqFieldVO("brokerOffset", Resources.getString("代理者位点", resourceIdPrefix + "10", systemType)));
        consumersFields.add(new MqFieldVO("consumerOffset", Resources.getString("消费者位点", resourceIdPrefix + "11", systemType)));
        consumersFields.add(new MqFieldVO("diffTotal", Resources.getString("差值", resourceIdPrefix + "12", systemType)));
        consumersFields.add(new MqFieldVO("lastTimeStamp", Resources.getString("上次时间", resourceIdPrefix + "13", systemType)));
        mqConsumerVO.setConsumersFields(consumersFields);
        DefaultMQAdminExt mqAdmin = getMQAdmin();
        if (mqAdmin == null) {
            return mqConsumerVO;
        }
        try {
            GroupList groupList = mqAdmin.queryTopicConsumeByWho(topic);
            // With no subscribing group the response keeps its fields, but items are never set,
            // unlike the path below, which sets a list even if it ends up empty.
            if (CollectionUtils.isEmpty(groupList.getGroupList())) {
                return mqConsumerVO;
            }
            List<MqConsumerDataVO> consumerDataVOList = new ArrayList<>();
            // Attached first and filled in place as each group is processed.
            mqConsumerVO.setItems(consumerDataVOList);
            for (String groupName : groupList.getGroupList()) {
                // One admin request per subscribing group.
                ConsumeStats consumeStats = mqAdmin.examineConsumeStats(groupName, topic);
                // Keeps only queues of this topic; a blank topic would keep every queue in the
                // group's offset table.
                List<MessageQueue> mqList = Lists.newArrayList(Iterables.filter(consumeStats.getOffsetTable().keySet(), new Predicate<MessageQueue>() {
                    @Override
                    public boolean apply(MessageQueue o) {
                        return StringUtils.isBlank(topic) || o.getTopic().equals(topic);
                    }
                }));
                // Natural order of MessageQueue: topic, then broker name, then queue id.
                Collections.sort(mqList);
                // Maps each queue to the client id holding it; a queue with no entry gets a null
                // consumerClient.
                Map<MessageQueue, String> resultMap = new HashMap<>();
                try {
                    ConsumerConnection consumerConnection = mqAdmin.examineConsumerConnectionInfo(groupName);
                    for (Connection connection : consumerConnection.getConnectionSet()) {
                        String clientId = connection.getClientId();
                        // One more request per connected client; if two clients report the same
                        // queue, the one iterated later overwrites the earlier entry.
                        ConsumerRunningInfo consumerRunningInfo = mqAdmin.getConsumerRunningInfo(groupName, clientId, false);
                        for (MessageQueue messageQueue : consumerRunningInfo.getMqTable().keySet()) {
                            resultMap.put(messageQueue, clientId);
                        }
                    }
                }catch (MQBrokerException mqBrokerException){
                    // On CONSUMER_NOT_ONLINE, every queue gets an empty client id. Any other broker
                    // error leaves the map empty, so consumerClient stays null. Other exception
                    // types reach the outer catch.
                    if(mqBrokerException.getResponseCode()==ResponseCode.CONSUMER_NOT_ONLINE){
                        for (MessageQueue mq : mqList) {
                            resultMap.put(mq, "");
                        }
                    }
                }
                for (MessageQueue mq : mqList) {
                    // Every queue in mqList came from this offset table's key set, so the lookup
                    // finds its wrapper.
                    OffsetWrapper offsetWrapper = consumeStats.getOffsetTable().get(mq);
                    RocketmqConsumerDataVO rocketmqConsumerDataVO = new RocketmqConsumerDataVO();
                    // Added before its fields are set; the list holds this same object, so the
                    // setters below still show in the response.
                    consumerDataVOList.add(rocketmqConsumerDataVO);
                    rocketmqConsumerDataVO.setSubscriptionGroup(groupName);
                    rocketmqConsumerDataVO.setBroker(mq.getBrokerName());
                    rocketmqConsumerDataVO.setQueueId(mq.getQueueId());
                    rocketmqConsumerDataVO.setConsumerClient(resultMap.get(mq));
                    rocketmqConsumerDataVO.setBrokerOffset(offsetWrapper.getBrokerOffset());
                    rocketmqConsumerDataVO.setConsumerOffset(offsetWrapper.getConsumerOffset());
                    // Lag is broker offset minus consumer offset, e.g. 1500 - 1420 = 80 messages
                    // not yet consumed.
                    rocketmqConsumerDataVO.setDiffTotal(offsetWrapper.getBrokerOffset()-offsetWrapper.getConsumerOffset());
                    // As in status, a zero timestamp leaves lastTimeStamp unset.
                    if(offsetWrapper.getLastTimestamp()!=0L){
                        rocketmqConsumerDataVO.setLastTimeStamp(DateUtils.formatDateTime(new Date(offsetWrapper.getLastTimestamp())));
                    }
                }
            }
            return mqConsumerVO;
        } catch (Exception e) {
            LOGGER.error("error when RocketmqMgrHandler consumers:", e);
            // Unlike the other methods, no cause is passed to KDException, so only the log keeps
            // the original stack trace.
            throw new KDException(BosErrorCode.rocketmqException,
                    "error when RocketmqMgrHandler consumers");
        }
    }

    /**
     * Reads every topic of the configured cluster, records the unfiltered count on mqListVO, then
     * refills the returned TopicList with the kept topics and returns that same object.
     * skipSysProcess false prefixes system topics with "%SYS%" before filtering. skipRetryAndDlq
     * false also keeps the vhost's retry and dead-letter topics that contain topicName.
     */
    public TopicList fetchAllTopicList(boolean skipSysProcess, boolean skipRetryAndDlq, String topicName,MqListVO mqListVO) {
        try {
            RocketInfo rocketInfo = getRocketInfo();
            // requireNonNull turns a null admin client into a NullPointerException, which the
            // catch below rethrows as KDException.
            TopicList allTopics = Objects.requireNonNull(getMQAdmin()).fetchTopicsByCLuster(rocketInfo.getClustername());
            mqListVO.setTotal_count(allTopics.getTopicList().size());
            // Read on every call, even when skipSysProcess makes the set unused; the first call
            // also creates the producer.
            TopicList sysTopics = getSystemTopicList();
            Set<String> topics = allTopics.getTopicList().stream()
                    .map(topic -> {
                        if (!skipSysProcess && sysTopics.getTopicList().contains(topic)) {
                            topic = String.format("%s%s", "%SYS%", topic);
                        }
                        return topic;
                    })
                    .filter(topic -> {
                        // Topics starting with the vhost are kept, narrowed by substring when
                        // topicName is non-empty; e.g. vhost "a_" keeps "a_order", and still keeps
                        // it for topicName "ord".
                        if (topic.startsWith(rocketInfo.getVhost())) {
                            if(StringUtils.isNotEmpty(topicName)){
                                return topic.contains(topicName);
                            }
                            return true;
                        } else if (!skipRetryAndDlq) {
                            // The retry or dead-letter marker must come directly before the vhost;
                            // contains is always applied here, and it is true for an empty name.
                            return (topic.startsWith("%RETRY%" + rocketInfo.getVhost()) && topic.contains(topicName))
                                    || (topic.startsWith("%DLQ%" + rocketInfo.getVhost()) && topic.contains(topicName));
                        }
                        return false;
                    })
                    .collect(Collectors.toSet());
            // The stream was fully collected above, so clearing the source set only now is
            // required; the returned object then carries only the kept topics.
            allTopics.getTopicList().clear();
            allTopics.getTopicList().addAll(topics);
            return allTopics;
        } catch (Exception e) {
            LOGGER.error("error when RocketmqMgrHandler fetchAllTopicList:", e);
            throw new KDException(BosErrorCode.rocketmqException,
                    "error when RocketmqMgrHandler fetchAllTopicList", e);
        }
    }

    private TopicList getSystemTopicList() {
        initProducer();
        try {
            // The 20000 ms value is the timeout for this remote call.
            return defaultMQProducer.getDefaultMQProducerImpl().getmQClientFactory().getMQClientAPIImpl()
                    .getSystemTopicList(20000L);
        } catch (Exception e) {
            LOGGER.error("error when RocketmqMgrHandler getSystemTopicList:", e);
            throw new KDException(BosErrorCode.rocketmqException,
                    "error when RocketmqMgrHandler getSystemTopicList", e);
        }
    }

    private void initProducer() {
        // Created once per handler instance; if creation throws, the field stays null and the next
        // call tries again.
        if (defaultMQProducer == null) {
            try {
                RocketInfo rocketInfo = getRocketInfo();
                // The group and queue names are fixed; this class sends no message through the
                // producer.
                defaultMQProducer = (DefaultMQProducer)ProducerFactory.getProducer("demo",
                        "demo_queue", rocketInfo);
            } catch (Exception e) {
                LOGGER.error("error when RocketmqMgrHandler initProducer:", e);
                throw new KDException(BosErrorCode.rocketmqException,
                        "error when RocketmqMgrHandler initProducer", e);
            }
        }
    }
}
