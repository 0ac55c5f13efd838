/*
 * Chooses the processor that runs a RabbitMQ action, based on its method name.
 */
package kd.bos.eye.api.mq.rabbit;

import kd.bos.eye.api.mq.rabbit.processor.RabbitmqActionProcessor;
import kd.bos.eye.api.mq.rabbit.processor.RabbitmqConsumersProcessor;
import kd.bos.eye.api.mq.rabbit.processor.RabbitmqQueueListProcessor;

public class ActionFactory {

    private static final RabbitmqActionProcessor<String> QUEUE_LIST = new RabbitmqQueueListProcessor();

    private static final RabbitmqActionProcessor<String> CONSUMERS = new RabbitmqConsumersProcessor();

    /**
     * Only "consumers" selects the consumers processor; any other method, including null, gets the
     * queue list. Both are shared instances that keep no per-request state.
     */
    public static RabbitmqActionProcessor<String> getProcessor(RabbitmqAction action) {
        return "consumers".equals(action.getMethod()) ? CONSUMERS : QUEUE_LIST;
    }
}
